/*
 * Callback that receives the position of a clicked client item.
 */
package com.g3.cloud.box.listener;

/**
 * 客户端点击条目监听器
 */
public interface ClinetItemListener {
	public void infoItem(int position);
}
