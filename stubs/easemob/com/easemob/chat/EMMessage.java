// Stand-in for the Easemob chat SDK (com.easemob): not the real library, only the members this app calls.
package com.easemob.chat;

/**
 * A text chat message. "to" is the receiver's chat id.
 */
public class EMMessage {
    private String to;
    private TextMessageBody body;

    /**
     * A text message from the logged-in user to toChatUsername.
     */
    public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
        EMMessage message = new EMMessage();
        message.to = toChatUsername;
        message.body = new TextMessageBody(content);
        return message;
    }

    public String getTo() {
        return to;
    }

    public TextMessageBody getBody() {
        return body;
    }
}
