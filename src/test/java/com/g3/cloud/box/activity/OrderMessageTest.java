/*
 * Tests GSystemOrderMessage's two tabs and the visitor screens a row opens. Replies are the
 * default tab and notices the second. Reaching the last row asks for the next page, and an empty
 * page shows "已加载全部". Further tests cover an expired login and GStrongerInfoActivity with its
 * call, state timeline and remark screens.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.InstantScroller;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.strongerinfo.GStrongerInfoActivity;
import com.g3.cloud.box.activity.strongerstate.GStrongerStateInfoActivity;
import com.g3.cloud.box.activity.stronggerremark.GStrongerRemarkActivity;
import com.g3.cloud.box.been.SystemOrderMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Order messages (notices and replies) and the visitor screens a row opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class OrderMessageTest extends AppTestSupport {

    /**
     * zhangwei's replies in the order the list shows them.
     */
    private static final List<String> REPLIES = Arrays.asList("郑先生", "王女士", "冯先生");

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((SystemOrderMessage) adapter.getItem(i)).getUsername());
        }
        return names;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds the message from JSON with only name, phone and email set, so the screens start with
     * no remark.
     */
    private static GStrongerInfoActivity visitor(String phone) {
        SystemOrderMessage message = new Gson().fromJson("{\"username\":\"郑先生\",\"phone\":\"" + phone
                + "\",\"email\":\"zheng@customer.example\"}", SystemOrderMessage.class);
        return launch(GStrongerInfoActivity.class, new Intent().putExtra("SystemOrderMessage", message));
    }

    @Test
    public void repliesAndNoticesListAndARowOpensTheVisitor() {
        login("zhangwei", "123456");
        GSystemOrderMessage screen = launch(GSystemOrderMessage.class, null);
        final ListView list = (ListView) screen.findViewById(R.id.list_system_order_message);
        // Replies are the tab shown first.
        waitFor(() -> names(list).equals(REPLIES));
        // the last row asks for page 2, which is empty
        waitFor(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(REPLIES, names(list));

        // The notices tab lists zhangwei's two notices. Switching back reloads the replies.
        screen.findViewById(R.id.rb_new_message).performClick();
        waitFor(() -> names(list).equals(Arrays.asList("孙先生", "周女士")));
        screen.findViewById(R.id.rb_leave_message).performClick();
        waitFor(() -> names(list).equals(REPLIES));
        // Settling lets the list lay out its rows before getChildAt(1), which is 王女士.
        settle(100);
        list.getChildAt(1).performClick();
        Intent row = nextStarted(screen);
        assertEquals(GStrongerInfoActivity.class.getName(), row.getComponent().getClassName());
        GStrongerInfoActivity info = launch(GStrongerInfoActivity.class, row);
        assertEquals(Arrays.asList("王女士", "13600136002", "wang@customer.example"), Arrays.asList(
                text(info, R.id.tv_stronger_info_username), text(info, R.id.tv_stronger_info_tellphone),
                text(info, R.id.tv_stronger_info_email)));
    }

    @Test
    public void noticesLoadMoreAppendsTheNextNotices() {
        // Adds ten notices for zhangwei, ids 11 to 20 and names 访客1 to 访客10.
        for (int i = 1; i <= 10; i++) {
            Map<String, String> notice = new LinkedHashMap<String, String>();
            notice.put("id", String.valueOf(10 + i));
            notice.put("userid", "1");
            notice.put("username", "访客" + i);
            server.add("notice", notice);
        }
        login("zhangwei", "123456");
        GSystemOrderMessage screen = launch(GSystemOrderMessage.class, null);
        final ListView list = (ListView) screen.findViewById(R.id.list_system_order_message);
        waitFor(() -> names(list).equals(REPLIES));
        screen.findViewById(R.id.rb_new_message).performClick();
        // A page holds ten, so the first page is the two existing notices plus 访客1 to 访客8.
        waitFor(() -> names(list).size() == 10 && names(list).get(0).equals("孙先生"));
        // Selecting row 9, the last one, loads page two and appends 访客9 and 访客10, giving 2 + 10 =
        // 12 rows.
        list.setSelection(9);
        waitFor(() -> names(list).size() == 12);
        assertEquals(Arrays.asList("访客9", "访客10"), names(list).subList(10, 12));
    }

    @Test
    public void expiredLoginLogsOutToSplash() {
        login("zhangwei", "123456");
        // Resetting the server after the login leaves the screen's request facing an expired
        // login. The screen then starts G3Splash, shows "请重新登陆" and finishes.
        server.reset();
        GSystemOrderMessage screen = launch(GSystemOrderMessage.class, null);
        waitForStarted(screen, G3Splash.class);
        assertEquals("请重新登陆", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void visitorCallsValidNumbersAddsStatesAndEditsTheRemark() {
        GStrongerInfoActivity info = visitor("13600136001");
        // A valid mobile starts an ACTION_CALL for that number.
        info.findViewById(R.id.iv_stronger_info_callphone).performClick();
        Intent call = nextStarted(info);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13600136001", call.getDataString());

        info.findViewById(R.id.ll_stronger_state).performClick();
        GStrongerStateInfoActivity state = launch(GStrongerStateInfoActivity.class, nextStarted(info));
        ViewGroup timeline = (ViewGroup) state.findViewById(R.id.underline_layout);
        // The timeline starts with ten entries. Confirming a new state adds one more at the top,
        // index 0.
        assertEquals(10, timeline.getChildCount());
        ((EditText) state.findViewById(R.id.et_stronger_stateinfo_content)).setText("已电话回访");
        state.findViewById(R.id.tv_stronger_stateinfo_ok).performClick();
        assertEquals(11, timeline.getChildCount());
        assertEquals("已电话回访", ((TextView) timeline.getChildAt(0).findViewById(R.id.tx_action)).getText().toString());

        info.findViewById(R.id.tv_stronger_info_remark).performClick();
        GStrongerRemarkActivity remark = launch(GStrongerRemarkActivity.class, nextStarted(info));
        EditText field = (EditText) remark.findViewById(R.id.et_stronger_remark);
        // The remark starts empty because the message carried none. The text saved here is shown
        // back on the visitor screen.
        assertEquals("", field.getText().toString());
        field.setText("老客户，月底回访");
        remark.findViewById(R.id.tv_stronger_remark_ok).performClick();
        assertTrue(remark.isFinishing());
        assertEquals("老客户，月底回访", text(info, R.id.tv_stronger_info_remark));

        // "12345678901" is refused with a toast, and no call intent is started.
        GStrongerInfoActivity bad = visitor("12345678901");
        bad.findViewById(R.id.iv_stronger_info_callphone).performClick();
        assertEquals("号码有误,无法拨出", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(bad));
    }
}
