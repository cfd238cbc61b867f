// Stand-in for the Easemob chat SDK (com.easemob): not the real library, only the members this app calls.
// There is no chat server: any non-empty id/password logs in, and messages stay in this process's memory.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    /** onError code for an empty user id or password */
    public static final int ERROR_INVALID_USER = 202;

    private static final EMChatManager instance = new EMChatManager();

    private EMChatOptions chatOptions = new EMChatOptions();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Logs in on a background thread and answers through callback there.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (username == null || username.length() == 0 || password == null || password.length() == 0) {
                    callback.onError(ERROR_INVALID_USER, "invalid user id or password");
                    return;
                }
                callback.onSuccess();
            }
        }).start();
    }

    /**
     * Messages are kept only in memory, so there is nothing stored to load.
     */
    public void loadAllConversations() {
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        return true;
    }

    public synchronized EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public synchronized void setChatOptions(EMChatOptions options) {
        chatOptions = options;
    }

    /**
     * The conversation with username; created empty on first use.
     */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /**
     * Adds the message to the conversation with its receiver.
     */
    public void sendMessage(EMMessage message) {
        getConversation(message.getTo()).addMessage(message);
    }

    /**
     * Ends the session and drops the conversations held in memory.
     */
    public synchronized void logout() {
        conversations.clear();
    }
}
