/*
 * Serializable record for a conversation list entry: a peer's id, name, company and avatar URL,
 * plus message counts, the last message text, and that message's type, direction, status and time.
 * Every field, counts included, is a String set and read unchanged through plain accessors, and
 * toString is the only method that combines them. No serialVersionUID is declared, so the
 * serialization runtime derives one from the class shape.
 */
package com.g3.cloud.box.been;

import java.io.Serializable;

/**
 * 消息内容
 */
public class MessageContent implements Serializable {

	private String id;
	private String userName;
	/**
	 * Counts are held as strings, so callers must parse them before doing arithmetic; a null or
	 * non-numeric value passes through unchecked.
	 */
	private String unreadMsgCount;
	private String msgCount;
	private String lastMessage;
	private String messageType;
	private String messageDirect;
	private String messageStatus;
	private String messageTime;
	private String companyName;
	private String urlHead;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUnreadMsgCount(String unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	public String getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setMsgCount(String msgCount) {
		this.msgCount = msgCount;
	}

	public String getMsgCount() {
		return msgCount;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageDirect(String messageDirect) {
		this.messageDirect = messageDirect;
	}

	public String getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(String messageStatus) {
		this.messageStatus = messageStatus;
	}

	public String getMessageDirect() {
		return messageDirect;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setUrlHead(String urlHead) {
		this.urlHead = urlHead;
	}

	public String getUrlHead() {
		return urlHead;
	}

	@Override
	public String toString() {
		// Joins every field as name=value with "-" between pairs and prints "null" for unset
		// fields; with only id "7" set the result starts "id=7-userName=null-". Because "-" also
		// separates the pairs, a value that contains "-" cannot be split back apart reliably.
		return "id=" + id + "-" + "userName=" + userName + "-"
				+ "unreadMsgCount=" + unreadMsgCount + "-" + "msgCount="
				+ msgCount + "-" + "lastMessage=" + lastMessage + "-"
				+ "messageType=" + messageType + "-" + "messageDirect="
				+ messageDirect + "-" + "messageStatus=" + messageStatus + "-"
				+ "messageTime=" + messageTime + "-" + "companyName="
				+ companyName + "-" + "urlHead=" + urlHead;
	}

}
