/*
 * Contract for adapters whose whole item list can be read and swapped, with a sentinel null item.
 */
package com.g3.cloud.box.apapter;

import java.util.List;

public interface OptimizeGridAdapter<T> {
	public List<T> getItems();

	public void setItems(List<T> items);

	public T getNullItem();

	public boolean isNullItem(T item);
}
