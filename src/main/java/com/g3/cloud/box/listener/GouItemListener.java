/*
 * Callback that receives the position of a clicked list item.
 */
package com.g3.cloud.box.listener;

/**
 * 点击条目监听器
 */
public interface GouItemListener {
	public void infoItem(int position);
}
