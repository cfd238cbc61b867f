/*
 * Favorite entry with eight string fields. Only title, image, link, type and date have getters,
 * but toString prints all eight.
 */
package com.g3.cloud.box.been;

/**
 * 我的收藏；imageurl 相对 URL_AT，type 为 NEW/MESSAGE。
 */
public class MyCollection {
	private String id;
	private String userid;
	private String title;
	private String imageurl;
	private String collectid;
	private String hrefurl;
	private String type;
	private String creatdate;

	public String getTitle() {
		return title;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getHrefurl() {
		return hrefurl;
	}

	public String getType() {
		return type;
	}

	public String getCreatdate() {
		return creatdate;
	}

	@Override
	public String toString() {
		// Fields are printed as they are, so null ones show as "null".
		return "MyCollection{" + "id=" + id
				+ ", userid=" + userid
				+ ", title=" + title
				+ ", imageurl=" + imageurl
				+ ", collectid=" + collectid
				+ ", hrefurl=" + hrefurl
				+ ", type=" + type
				+ ", creatdate=" + creatdate + "}";
	}
}
