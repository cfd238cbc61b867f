/*
 * Serializable order message with user name, phone and email, readable through getters only.
 */
package com.g3.cloud.box.been;

import java.io.Serializable;

/**
 * 订单消息（通知、留言列表项）
 */
public class SystemOrderMessage implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable while it stays unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String username;
	private String phone;
	private String email;

	public String getUsername() {
		return username;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}
}
