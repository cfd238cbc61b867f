/*
 * Callback for deleting a person, given that item's position.
 */
package com.g3.cloud.box.listener;

public interface PersonItemDelListener {
	public void delPerson(int postion);
}
