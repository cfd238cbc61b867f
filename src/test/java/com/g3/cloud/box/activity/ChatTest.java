/*
 * Drives ChatActivity with a UserInfo passed as the intentUser extra. The title shows the user's
 * name, the list shows the stored conversation as "我: text" lines, and the send button appends
 * non-blank text to both the list and the EMChatManager conversation, then clears the input. A
 * user with no id gets a conversation keyed by the username instead.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.activity.ChatActivity;
import com.g3.cloud.box.been.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ChatActivity shows the conversation with intentUser and sends typed text. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestSupport {

    /**
     * The user goes in as a Parcelable or Serializable extra under intentUser, the key the
     * activity reads.
     */
    private static ChatActivity open(UserInfo user) {
        return launch(ChatActivity.class, new Intent().putExtra("intentUser", user));
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_content)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
    }

    @Test
    public void showsTheConversationAndSendsTypedText() {
        // The count checks below expect only the single message seeded on the next line.
        EMChatManager.getInstance().logout();
        // Seeds one outgoing text to id 2 before the screen opens, so the list must show history
        // that is already stored.
        EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("在吗", "2"));
        UserInfo lina = new UserInfo("2");
        lina.setUsername("lina");
        ChatActivity chat = open(lina);
        assertEquals("lina", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) chat.findViewById(R.id.lv_chat_message);
        assertEquals(1, list.getAdapter().getCount());
        // An outgoing message is shown with the 我: prefix followed by its text.
        assertEquals("我: 在吗", list.getAdapter().getItem(0));

        // Whitespace-only input is not sent, so the count stays at 1.
        send(chat, "  ");
        assertEquals(1, list.getAdapter().getCount());
        send(chat, "你好");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("我: 你好", list.getAdapter().getItem(1));
        // A successful send empties the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_chat_content)).getText().toString());
        // Index 1 of the stored conversation, after the seeded message at index 0.
        assertEquals("你好", EMChatManager.getInstance().getConversation("2").getAllMessages().get(1).getBody().getMessage());

        // a user without id (GStrongerInfoActivity passes only the name) is chatted with by name
        UserInfo visitor = new UserInfo();
        visitor.setUsername("孙先生");
        // Opens a second chat screen for the visitor and sends through it in one step.
        send(open(visitor), "收到");
        assertEquals("收到", EMChatManager.getInstance().getConversation("孙先生").getAllMessages().get(0).getBody().getMessage());
    }
}
