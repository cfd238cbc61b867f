/*
 * System message with id, title, summary and image path, exposed through getters only.
 */
package com.g3.cloud.box.been;

/**
 * 系统消息；imageurl 相对 URL_AT。
 */
public class SystemMessage {
	private String id;
	private String title;
	private String summary;
	private String imageurl;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getImageurl() {
		return imageurl;
	}
}
