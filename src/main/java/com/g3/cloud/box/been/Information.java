/*
 * Promotion menu entry pairing a text with a local drawable resource id; idrawable is 0 until set.
 */
package com.g3.cloud.box.been;

/**
 * 推广信息菜单项：文字和本地图标资源 id
 */
public class Information {
	private String text;
	private int idrawable;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setIdrawable(int idrawable) {
		this.idrawable = idrawable;
	}

	public int getIdrawable() {
		return idrawable;
	}
}
