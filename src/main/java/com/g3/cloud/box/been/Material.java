/*
 * Serializable holder of three public string fields: title, des and email.
 */
package com.g3.cloud.box.been;

import java.io.Serializable;

/**
 * 原材料实体
 */
public class Material implements Serializable {
	public String title;
	public String des;
	public String email;
}
