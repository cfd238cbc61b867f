/*
 * Tests the members of a parent account. GMyMembers lists them, and the title button opens
 * GPersonInfoAdd to add one. A row opens GPersonInfoUpdate, whose popup menu either edits the
 * member through GPersonInfoAdd, started for a result, or deletes them. Changes are checked in the
 * still-open list, on the server and on the update screen. Both list and update screens are built
 * with controllers so they can be destroyed at the end. A last test checks the add form's field
 * checks one at a time.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.been.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A parent's members (GMyMembers): list, add (GPersonInfoAdd), edit and delete (GPersonInfoUpdate). */
@RunWith(RobolectricTestRunner.class)
public class MembersTest extends MeTabSupport {

    /**
     * Returns the usernames in adapter order, formatted by List.toString, for example "[wangfang,
     * zhaolei]", so the waits compare one string.
     */
    private static String names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((UserInfo) list.getAdapter().getItem(i)).getUsername());
        }
        return names.toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the title bar's icon of GPersonInfoUpdate, then a popup row (0 删除, 1 编辑). */
    private static void menu(Activity update, int row) {
        // The icon opens a popup whose content is a ListView. The row is clicked by position, with
        // a null view.
        update.findViewById(R.id.iv_title_rights).performClick();
        ((ListView) shadowOf(update.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, row, row);
    }

    @Test
    public void parentListsAddsEditsAndDeletesMembers() {
        login("zhangwei", "123456");
        ActivityController<GMyMembers> membersC = Robolectric.buildActivity(GMyMembers.class).setup();
        GMyMembers members = membersC.get();
        final ListView list = (ListView) members.findViewById(R.id.list_my_members);
        // zhangwei's members before any change.
        waitFor(() -> names(list).equals("[wangfang, zhaolei]"));

        members.findViewById(R.id.tv_title_rights).performClick(); // 添加
        Activity add = launch(GPersonInfoAdd.class, nextStarted(members));
        type(add, R.id.tv_name_content_add, "sunli");
        type(add, R.id.tv_job_content_add, "文员");
        type(add, R.id.tv_the_tel_content_add, "0755-86000009");
        type(add, R.id.tv_the_phone_content_add, "13812345678");
        type(add, R.id.tv_the_phone_password_add, "abc123");
        type(add, R.id.tv_mailbox_content_add, "sunli@company.cn");
        add.findViewById(R.id.tv_title_rights).performClick();
        // The open list picks up the new member without being reopened, and appends sunli at the
        // end.
        waitFor(() -> names(list).equals("[wangfang, zhaolei, sunli]"));
        Map<String, String> sunli = server.user("sunli");
        // parentid "1" ties sunli to zhangwei. The password and mobile are saved exactly as typed.
        assertEquals("1|abc123|13812345678", sunli.get("parentid") + "|" + sunli.get("password") + "|" + sunli.get("userphone"));
        assertTrue(add.isFinishing());

        list.performItemClick(null, 0, 0); // wangfang in GPersonInfoUpdate, edited through GPersonInfoAdd
        ActivityController<GPersonInfoUpdate> updateC = Robolectric.buildActivity(GPersonInfoUpdate.class, nextStarted(members)).setup();
        GPersonInfoUpdate update = updateC.get();
        menu(update, 1);
        // Edit is started for a result, so the intent is taken from the for-result queue and not
        // from the plain started queue.
        Activity edit = launch(GPersonInfoAdd.class, shadowOf(update).getNextStartedActivityForResult().intent);
        assertEquals("wangfang", ((EditText) edit.findViewById(R.id.tv_name_content_add)).getText().toString());
        edit.findViewById(R.id.tv_title_rights).performClick(); // 编辑
        type(edit, R.id.tv_name_content_add, "wangfang2");
        type(edit, R.id.tv_job_content_add, "销售总监");
        edit.findViewById(R.id.tv_title_rights).performClick(); // 完成
        // The rename reaches the members list still open behind the update screen.
        waitFor(() -> names(list).equals("[wangfang2, zhaolei, sunli]"));
        Map<String, String> changed = server.user("wangfang2");
        assertEquals("销售总监|112233", changed.get("userjob") + "|" + changed.get("password")); // her password stays
        // The update screen shows the edited name, which it gets back from the edit.
        assertEquals("wangfang2", text(update, R.id.tv_name_content_update));

        menu(update, 0); // 删除
        // Deleting removes the member from the open list and from the server, then shows "删除成功".
        waitFor(() -> names(list).equals("[zhaolei, sunli]"));
        assertNull(server.user("wangfang2"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        updateC.destroy(); // both subscribe to EventBus
        membersC.destroy();
    }

    @Test
    public void newPasswordOfSixIsSavedAndKeptByALaterEdit() {
        Map<String, String> sun = server.user("zhaolei"); // a member the server sends without a picture path
        // The extra member copies zhaolei's fields under id 7 and the name sunli, without a
        // picture path, so the screens must cope with that key missing.
        sun.put("id", "7");
        sun.put("username", "sunli");
        sun.remove("headsculpture");
        server.add("user", sun);
        login("zhangwei", "123456");
        ActivityController<GMyMembers> membersC = Robolectric.buildActivity(GMyMembers.class).setup();
        final ListView list = (ListView) membersC.get().findViewById(R.id.list_my_members);
        waitFor(() -> names(list).equals("[wangfang, zhaolei, sunli]"));
        // Position 2 is the added sunli.
        list.performItemClick(null, 2, 2);
        ActivityController<GPersonInfoUpdate> updateC = Robolectric.buildActivity(GPersonInfoUpdate.class, nextStarted(membersC.get())).setup();
        final GPersonInfoUpdate update = updateC.get();
        for (final String job : new String[]{"文员", "主管"}) { // the first edit sets a password of six, the second leaves it
            menu(update, 1);
            Activity edit = launch(GPersonInfoAdd.class, shadowOf(update).getNextStartedActivityForResult().intent);
            edit.findViewById(R.id.tv_title_rights).performClick(); // 编辑
            if (job.equals("文员")) type(edit, R.id.tv_the_phone_password_add, "abc456");
            type(edit, R.id.tv_job_content_add, job);
            edit.findViewById(R.id.tv_title_rights).performClick(); // 完成
            // Waiting for the update screen to show the new job makes each round finish before the
            // next menu tap.
            waitFor(() -> job.equals(text(update, R.id.tv_job_content_update)));
        }
        // The password set in the first round is still there after the second round, which left
        // the password field untouched.
        assertEquals("abc456", server.user("sunli").get("password"));
        updateC.destroy();
        membersC.destroy();
    }

    @Test
    public void addFormChecksItsFieldsInOrder() {
        Activity add = launch(GPersonInfoAdd.class, new Intent().putExtra("intentType", "intentAdd"));
        // The invalid email is typed first because it is checked last; the final step can only
        // report it once every other field passes.
        type(add, R.id.tv_mailbox_content_add, "sunli@company"); // checked last
        // Each step types one value and expects the toast for the first field still failing. For
        // example, "17012345678" gives "请输入正确手机号", "13812345678" moves on to "请输入用户密码", and the
        // five-character "abc12" gives "密码不能小于6位数".
        Object[][] steps = {
                {R.id.tv_name_content_add, "", "请输入用户名称"},
                {R.id.tv_name_content_add, "sunli", "请输入用户职位"},
                {R.id.tv_job_content_add, "文员", "请输入用户电话"},
                {R.id.tv_the_tel_content_add, "0755-86000009", "请输入用户手机号"},
                {R.id.tv_the_phone_content_add, "17012345678", "请输入正确手机号"},
                {R.id.tv_the_phone_content_add, "13812345678", "请输入用户密码"},
                {R.id.tv_the_phone_password_add, "abc12", "密码不能小于6位数"},
                {R.id.tv_the_phone_password_add, "abc123", "请输入正确的邮箱"},
        };
        for (Object[] step : steps) {
            type(add, (Integer) step[0], (String) step[1]);
            add.findViewById(R.id.tv_title_rights).performClick();
            // The typed value is the assertion message, so a failure names the step.
            assertEquals((String) step[1], step[2], ShadowToast.getTextOfLatestToast());
        }
    }
}
