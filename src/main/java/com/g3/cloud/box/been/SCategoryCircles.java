/*
 * Serializable leaf entry holding an id and label text; FCategoryCircles keeps a list of these as
 * its sub-entries.
 */
package com.g3.cloud.box.been;

import java.io.Serializable;

public class SCategoryCircles implements Serializable {
	private static final long serialVersionUID = 1734593154041509860L;
	private int id;
	private String strText;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setStrText(String strText) {
		this.strText = strText;
	}

	public String getStrText() {
		return strText;
	}

}
