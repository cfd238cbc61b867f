/*
 * Scene showcase list in which row holds one RowBean per entry, each with an image, a title and a
 * url.
 */
package com.g3.cloud.box.been;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景展示列表：{"row":[{"imgSrc","title","url"}]}
 */
public class NewBusiness {
	// 未解析时为空列表
	private List<RowBean> row = new ArrayList<RowBean>();

	/**
	 * Returns the list itself, not a copy, so changes made by the caller change this object.
	 */
	public List<RowBean> getRow() {
		return row;
	}

	public static class RowBean {
		private String imgSrc;
		private String title;
		private String url;

		public String getImgSrc() {
			return imgSrc;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}
