/*
 * Text chat with one contact, passed as the "intentUser" extra. It opens the chat SDK conversation
 * for that contact's id, sends typed text, and redraws the whole conversation as "sender: text"
 * lines in a simple ArrayAdapter. The list is rebuilt on each onResume and after each send, so
 * messages received while the screen is open appear only at one of those points.
 */
package com.g3.cloud.box.activity.hx.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.been.UserInfo;

import java.util.ArrayList;

/**
 * 与一个联系人的文字聊天（extra "intentUser"）
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    private UserInfo user;
    /**
     * 对方的环信id：用户id，没有时用用户名
     */
    private String toChatUsername;
    private EMConversation conversation;
    private ArrayAdapter<String> adapter;
    private ListView lvMessage;
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflate(R.layout.g_chat);
        setContentView(view);
        user = (UserInfo) getIntent().getSerializableExtra("intentUser");
        // Example: a user with an empty id chats under the username instead.
        toChatUsername = TextUtils.isEmpty(user.getId()) ? user.getUsername() : user.getId();
        initTitle(1, true, view, user.getUsername(), null, -1);

        lvMessage = (ListView) view.findViewById(R.id.lv_chat_message);
        etContent = (EditText) view.findViewById(R.id.et_chat_content);
        view.findViewById(R.id.btn_chat_send).setOnClickListener(this);

        // The conversation is looked up once and reused for every refresh.
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvMessage.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMessages();
    }

    @Override
    public void onClick(View v) {
        // 发送文字消息
        String content = etContent.getText().toString().trim();
        // Whitespace-only input is trimmed to empty and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The text is sent to the same id used to open the conversation.
        EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
        etContent.setText("");
        // Redrawn right away so the sent line appears.
        refreshMessages();
    }

    /**
     * 显示会话中的全部消息：发给对方的标为“我”
     */
    private void refreshMessages() {
        adapter.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            // A message addressed to the contact was sent by this user and is labelled "me". All
            // others carry the contact's name.
            String sender = toChatUsername.equals(message.getTo()) ? getString(R.string.chat_me) : user.getUsername();
            adapter.add(sender + ": " + message.getBody().getMessage());
        }
        if (adapter.getCount() > 0) {
            // Scrolls to the newest message.
            lvMessage.setSelection(adapter.getCount() - 1);
        }
    }
}
