/*
 * Tests contact search and the contact detail screen against the fake server and the local
 * UserDao. GSearchAddContact lists users, and a row opens GClientInfo in search mode. The test
 * helper opens GClientInfo as if from the client list, where intentType selects which of the three
 * lists (client, buying, suppliers) is in play. Each add or remove is checked twice: on the
 * server's "contact" rows through relation() and on the local copy through local(). Tests that
 * need contacts call loginZhangwei first, so that UserDao already holds them when GClientInfo
 * opens.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.activity.ChatActivity;
import com.g3.cloud.box.activity.hx.db.UserDao;
import com.g3.cloud.box.been.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/** Find a contact (GSearchAddContact) and its details (GClientInfo) in both modes, and GClientManagementAdd. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestSupport {

    /** zhangwei's relation to the user uid on the server, or null. */
    private Map<String, String> relation(String uid) {
        // Userid "1" is zhangwei's id, the one the login stores. The loop returns the first row
        // that pairs him with uid, and null means there is no relation at all, which the removal
        // test relies on.
        for (Map<String, String> r : server.rows("contact")) {
            if (r.get("userid").equals("1") && r.get("uid").equals(uid)) {
                return r;
            }
        }
        return null;
    }

    private static UserInfo local(String id) {
        // Builds a new UserDao and reads it on each call, so the lookup sees rows that GClientInfo
        // wrote after a click. It returns null when the id is gone.
        for (UserInfo u : new UserDao(context()).getContactList()) {
            if (u.getId().equals(id)) {
                return u;
            }
        }
        return null;
    }

    private static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the most recent toast is compared, so a later toast hides an earlier match.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void waitForFinish(final GClientInfo info) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // GClientInfo finishes itself once an add or remove has succeeded, so the tests
                // wait for this before reading the server or UserDao.
                return info.isFinishing();
            }
        });
    }

    /** Logs zhangwei in and waits for his two contacts (lina 2, liuyang 4) in UserDao. */
    private void loginZhangwei() {
        login("zhangwei", "123456");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two is the count of lina (id 2) and liuyang (id 4). Until both are stored,
                // local("2") and local("4") would return null.
                return new UserDao(context()).getContactList().size() == 2;
            }
        });
    }

    private static GClientInfo openFromClientList(UserInfo user, String type) {
        // These extras make the screen behave as if GClientManagement opened it. The type string
        // decides the list, and therefore which add rows are hidden and what the remove dialog
        // names.
        return launch(GClientInfo.class, new Intent().putExtra("intentUser", user)
                .putExtra("intentModule", "GClientManagement").putExtra("intentType", type));
    }

    @Test
    public void searchListsUsersAndARowIsAddedAsClient() {
        loginZhangwei();
        final GSearchAddContact search = launch(GSearchAddContact.class, null);
        final ListView list = (ListView) search.findViewById(R.id.list_add_contact);
        EditText input = (EditText) search.findViewById(R.id.et_search_add_contact);
        input.setText("a");
        // Tapping the title bar's right-hand text runs the search for the typed text.
        search.findViewById(R.id.tv_title_rights).performClick();
        // lina, wangfang, liuyang, zhaolei (not zhangwei himself); the load-more of page 2 finds nothing
        waitForToast("已加载全部");
        assertEquals(4, list.getAdapter().getCount());

        input.setText("chen");
        // next() starts a new search with the changed text. The wait checks both the adapter and
        // the laid-out children, so getChildAt(0) returns chenjie's row.
        search.next();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1 && list.getChildCount() == 1;
            }
        });
        View row = list.getChildAt(0);
        assertEquals("chenjie", ((TextView) row.findViewById(R.id.tv_add_contact_name)).getText().toString());
        row.findViewById(R.id.relative_add_contact).performClick();
        Intent open = nextStarted(search);
        assertEquals(GClientInfo.class.getName(), open.getComponent().getClassName());
        // Opened from the search, the module extra is "GSearchAddContact". The assertions below
        // show that this mode hides everything except the client row and the remove icon.
        assertEquals("GSearchAddContact", open.getStringExtra("intentModule"));

        final GClientInfo info = launch(GClientInfo.class, open);
        assertEquals("chenjie", ((TextView) info.findViewById(R.id.tv_client_info_name)).getText().toString());
        assertEquals("广东东莞市长安镇工业大道8号", ((TextView) info.findViewById(R.id.tv_client_info_area)).getText().toString());
        // search mode: only "add as client"
        assertEquals(View.VISIBLE, info.findViewById(R.id.relative_client).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.relative_buy).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.relative_supply).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.relative_clinet_info_message).getVisibility());
        assertFalse(info.findViewById(R.id.iv_title_rights).getVisibility() == View.VISIBLE);
        // chenjie (uid 5) has no relation before the add, so the click has to create one.
        assertNull(relation("5"));

        info.findViewById(R.id.relative_client).performClick();
        waitForFinish(info);
        waitForToast("成功加入客户列表");
        // ispt is the flag checked for "client". The test expects "Y" both on the server row and
        // in the local UserInfo.
        assertEquals("Y", relation("5").get("ispt"));
        assertEquals("Y", local("5").getIspt());
    }

    @Test
    public void clientListAddsBuyerAndSupplier() {
        loginZhangwei();
        // lina is a supplier, not a buyer: only "add as buyer" is offered
        GClientInfo info = openFromClientList(local("2"), "client");
        assertEquals(View.GONE, info.findViewById(R.id.relative_client).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.relative_supply).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.relative_clinet_info_message).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_title_rights).getVisibility());
        info.findViewById(R.id.relative_buy).performClick();
        waitForFinish(info);
        waitForToast("成功加入求购商列表");
        assertEquals("Y", relation("2").get("isqgs"));
        assertEquals("Y", local("2").getIsqgs());

        // liuyang is a buyer, not a supplier
        info = openFromClientList(local("4"), "buying");
        assertEquals(View.GONE, info.findViewById(R.id.relative_buy).getVisibility());
        info.findViewById(R.id.relative_supply).performClick();
        waitForFinish(info);
        waitForToast("成功加入供应商列表");
        assertEquals("Y", relation("4").get("isgys"));
        assertEquals("Y", local("4").getIsgys());
    }

    @Test
    public void removeAsksFirstThenLeavesEachOfTheThreeLists() {
        loginZhangwei();
        // The negative button is tried first. It shows "取消操作", leaves the screen open and keeps
        // the supplier flag.
        GClientInfo info = openFromClientList(local("2"), "suppliers");
        info.findViewById(R.id.iv_title_rights).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast("取消操作");
        assertFalse(info.isFinishing());
        assertEquals("Y", relation("2").get("isgys"));

        // intentType -> list name in the dialog, then the flag on the server and in UserDao
        String[][] cases = {{"2", "suppliers", "供应商"}, {"4", "buying", "求购商"}, {"2", "client", "客户"}};
        // Each case is an id, an intentType and the list name the dialog and toast use. The order
        // matters: lina leaves the supplier list before the client list.
        for (String[] c : cases) {
            info = openFromClientList(local(c[0]), c[1]);
            info.findViewById(R.id.iv_title_rights).performClick();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            assertEquals("确认从" + c[2] + "列表移除用户?", title.getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForFinish(info);
            waitForToast("成功移除出" + c[2] + "列表");
        }
        // liuyang only drops his buyer flag to "N". His relation row stays because he still has
        // another flag.
        assertEquals("N", relation("4").get("isqgs"));
        assertEquals("N", local("4").getIsqgs());
        // lina left the supplier list, then the client list: no flag left, the relation and the local row go
        assertNull(relation("2"));
        // After lina's last flag goes, both her server relation and her UserDao row are deleted
        // instead of being set to "N".
        assertNull(local("2"));
    }

    @Test
    public void phoneIconsDialAndMessageRowOpensChat() {
        loginZhangwei();
        GClientInfo info = openFromClientList(local("2"), "client");
        // iv_phone dials the landline and iv_mobile dials the mobile, both as direct ACTION_CALL
        // intents.
        info.findViewById(R.id.iv_phone).performClick();
        Intent call = nextStarted(info);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-88000002", call.getDataString());
        info.findViewById(R.id.iv_mobile).performClick();
        assertEquals("tel:13900139002", nextStarted(info).getDataString());

        info.findViewById(R.id.relative_clinet_info_message).performClick();
        Intent chat = nextStarted(info);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("lina", ((UserInfo) chat.getSerializableExtra("intentUser")).getUsername());
        // Opening the chat with the contact as intentUser also finishes the detail screen.
        assertTrue(info.isFinishing());
    }

    @Test
    public void addClientScreenShowsTitleAndGoesBack() {
        // No login is needed: the screen only shows its title and closes on back.
        GClientManagementAdd add = launch(GClientManagementAdd.class, null);
        assertEquals("添加客户", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        add.findViewById(R.id.iv_title_back).performClick();
        assertTrue(add.isFinishing());
    }
}
