/*
 * String constants used as fixed keys: four item identifiers, three message attribute names and
 * one account-removed key.
 */
package com.g3.cloud.box.activity.hx.demo;

public class Constant {

    // 新的朋友
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    // 聊天室
    public static final String CHAT_ROOM = "item_chatroom";
    // 群聊
    public static final String GROUP_USERNAME = "item_groups";
    // 聊天机器人
    public static final String CHAT_ROBOT = "item_robots";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    public static final String ACCOUNT_REMOVED = "account_removed";
}
