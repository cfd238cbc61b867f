/*
 * Tests GSystemMessage, whose messages are loaded from the test server. The first message fills
 * the list header and the rest become rows. Tapping the header or a row starts a page with its
 * title, URL, collect id and image path. The page opened from a row then offers collect in its
 * title popup.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.InstantScroller;
import com.g3.cloud.box.R;
import com.g3.cloud.box.been.ActionItem;
import com.g3.cloud.box.been.SystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** System messages from the server, each opening its page with collect offered. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class SystemMessageTest extends AppTestSupport {

    @Test
    public void headerAndRowsComeFromTheServerAndOpenTheirPages() {
        // The "json" extra is an empty string, and the header and rows checked below are filled by
        // the server's reply.
        GSystemMessage screen = launch(GSystemMessage.class, new Intent().putExtra("json", ""));
        final ListView list = (ListView) screen.findViewById(R.id.list_system_message);
        final TextView top = (TextView) screen.findViewById(R.id.system_message_content_top);
        // The header text arrives asynchronously, so its appearance marks that the list has
        // loaded.
        waitFor(() -> "新版本支持商圈搜索与收藏。".equals(top.getText().toString()));
        List<String> rows = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        // Counting starts after the header views, so only the row items are read.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            rows.add(((SystemMessage) adapter.getItem(i)).getTitle());
        }
        assertEquals(Arrays.asList("商圈使用指南", "春季推广活动"), rows);

        ((View) top.getParent()).performClick();
        Intent header = nextStarted(screen);
        assertEquals("盒子2.1版本发布", header.getStringExtra("title"));
        assertEquals("http://res.example/G3/actionMessage/detailedIndex.action?id=1", header.getStringExtra("url"));
        assertEquals("1", header.getStringExtra("collectid"));

        // With one header, position 2 is the second row, the message with id 3.
        list.performItemClick(null, 2, 2);
        Intent row = nextStarted(screen);
        assertEquals(GPublicWebView.class.getName(), row.getComponent().getClassName());
        assertEquals("http://res.example/G3/actionMessage/detailedIndex.action?id=3", row.getStringExtra("url"));
        // The image URL is passed on as the server's relative path.
        assertEquals("/G3/upload/message/3.png", row.getStringExtra("imageurl"));

        GPublicWebView page = launch(GPublicWebView.class, row);
        page.findViewById(R.id.iv_title_rights).performClick();
        // The popup's content view is a ListView whose items are ActionItem entries.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            labels.add(((ActionItem) items.getAdapter().getItem(i)).mTitle.toString().trim());
        }
        // The label list is the failure message, so a failed run shows which entries the popup
        // offered.
        assertTrue(labels.toString(), labels.contains("收藏"));
    }
}
