/*
 * Serializable holder for a category with an id, a label text and a list of SCategoryCircles
 * sub-entries. The list is stored and returned as given, without copying, and stays null until
 * set.
 */
package com.g3.cloud.box.been;

import java.io.Serializable;
import java.util.List;

public class FCategoryCircles implements Serializable {
	/**
	 * Same serialVersionUID value as SCategoryCircles.
	 */
	private static final long serialVersionUID = 1734593154041509860L;
	private int id;
	private String strText;

	private List<SCategoryCircles> categoryCircles;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setStrText(String strText) {
		this.strText = strText;
	}

	public String getStrText() {
		return strText;
	}

	public void setCategoryCircles(List<SCategoryCircles> categoryCircles) {
		this.categoryCircles = categoryCircles;
	}

	public List<SCategoryCircles> getCategoryCircles() {
		return categoryCircles;
	}

}
