/*
 * Business-circle post with id, title, content and image paths. It has getters only, and id is
 * also a public field.
 */
package com.g3.cloud.box.been;

/**
 * 商圈信息；imageurl 为逗号分隔的图片路径（相对 URL_BEATY）。
 */
public class BusinessCircle {
	public String id;
	private String title;
	private String content;
	private String imageurl;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImageurl() {
		return imageurl;
	}
}
