/*
 * Promotion list entry holding a title and a url, read through getters only.
 */
package com.g3.cloud.box.been;

/**
 * 推广信息列表项（info_list 的 list[]）
 */
public class Informatio {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
