// Stand-in for the Easemob chat SDK (com.easemob): not the real library, only the members this app calls.
package com.easemob.chat;

/**
 * A text chat message. "from" is the sender's chat id, "to" the receiver's.
 */
public class EMMessage {
    private String from;
    private String to;
    private TextMessageBody body;
    private long msgTime;

    /**
     * A text message from the logged-in user to toChatUsername.
     */
    public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
        EMMessage message = new EMMessage();
        message.from = EMChatManager.getInstance().getCurrentUser();
        message.to = toChatUsername;
        message.body = new TextMessageBody(content);
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public TextMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
