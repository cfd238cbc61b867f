package com.g3.cloud.box.listener;

/**
 * Activity 中 ListView  Item 点击监听
 */
public interface CommAdapterItemListener {
	/**
	 * Called with the position of the clicked list item.
	 */
	void onClickCommItem(int positon);
}
