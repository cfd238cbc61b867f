/*
 * Drives a sub-account's profile screen through Robolectric against the test server that the
 * Me-tab base class provides. Each test logs in, opens the Me tab and enters GPersonInfo in edit
 * mode through openProfile. It then checks the screen, the server's stored user record and the
 * shared preferences. The tests cover three paths: saving a job and an area picked in
 * GCityActivity, a save refused for a taken name followed by an upload for an account deleted
 * meanwhile, and an album avatar that reaches the server and the Me tab. Child screens do not
 * report back on their own, so their results are handed to the profile screen with receiveResult.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.http.protocol.PersonInfoDelProtocol;
import com.g3.cloud.box.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** A sub-account's own profile (GPersonInfo) reached from the Me tab: edit, area, avatar. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest extends MeTabSupport {

    /** A 1x1 PNG, the picture the album hands back. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** The Me tab of a sub-account reads "个人资料" and opens GPersonInfo with the user kept at login. */
    private static GPersonInfo openProfile(GMain main) {
        // The Me-tab label is asserted first, so a login that is not a sub-account fails here and
        // not somewhere later in the test.
        assertEquals("个人资料", text(main, R.id.tv_user_seting_type));
        main.findViewById(R.id.relative_mymembers).performClick();
        GPersonInfo info = launch(GPersonInfo.class, nextStarted(main));
        // The same title-bar button enters editing on its first click and saves on the next, so
        // every caller starts in edit mode; the short wait lets the fields switch before anything
        // is typed.
        info.findViewById(R.id.tv_title_rights).performClick(); // 编辑
        settle(50);
        return info;
    }

    @Test
    public void subAccountEditsProfileWithAreaAndSaves() {
        login("wangfang", "112233");
        ActivityController<GMain> main = openMeTab();
        final GPersonInfo info = openProfile(main.get());
        assertEquals("wangfang", text(info, R.id.tv_name_content_info));
        ((EditText) info.findViewById(R.id.tv_job_content_info)).setText("区域经理");
        info.findViewById(R.id.relative_area).performClick();
        // The area row starts the city picker for a result, and request code 291 must match what
        // the screen's result handling expects, because the result is fed back by hand below.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(291, pick.requestCode);
        GCityActivity city = launch(GCityActivity.class, pick.intent);
        ((ListView) city.findViewById(R.id.lv_city_province)).performItemClick(null, 1, 1);
        city.findViewById(R.id.tv_que_ding).performClick();
        assertEquals(801, shadowOf(city).getResultCode());
        // Delivers the picker's own result code and intent to the profile screen, which is what
        // the platform would do when the picker closes.
        shadowOf(info).receiveResult(pick.intent, 801, shadowOf(city).getResultIntent());
        assertEquals("浙江 杭州市 西湖区", text(info, R.id.tv_area_content_info));

        info.findViewById(R.id.tv_title_rights).performClick(); // 完成
        // The save runs asynchronously, so the test waits for the success toast before it checks
        // the finished screen and the server.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(info.isFinishing());
        Map<String, String> user = server.user("wangfang");
        assertEquals("区域经理", user.get("userjob"));
        // The screen shows the short province name, while the server and the province preference
        // keep the full name with its suffix.
        assertEquals("浙江省|杭州市|西湖区", user.get("province") + "|" + user.get("city") + "|" + user.get("area"));
        assertEquals("浙江省", SPUtil.get(context(), "province", ""));
        assertEquals("none", SPUtil.get(context(), "password", "none")); // no password is kept
        // Pausing and resuming makes the Me tab read the profile again, so the new job appears
        // without relaunching GMain.
        main.pause().resume();
        assertEquals("区域经理", text(main.get(), R.id.tv_user_setting_job));
    }

    @Test
    public void rejectedSaveKeepsTheEditsAndFailedUploadEndsItsDialog() throws Exception {
        login("wangfang", "112233");
        final GPersonInfo info = openProfile(openMeTab().get());
        ((EditText) info.findViewById(R.id.tv_name_content_info)).setText("lina"); // taken
        info.findViewById(R.id.tv_title_rights).performClick(); // 完成
        waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save keeps the screen open with the typed name still in place, so nothing the
        // user entered is lost.
        assertFalse(info.isFinishing());
        assertEquals("lina", text(info, R.id.tv_name_content_info));

        Map<String, Object> del = new HashMap<String, Object>(); // the parent removes her account meanwhile
        del.put("userid", "3");
        // Deletes the logged-in account with user id "3" directly through the protocol; the status
        // "1" confirms that the server removed it before the upload starts.
        assertEquals("1", new PersonInfoDelProtocol().pushString(del).getStatus());
        info.findViewById(R.id.person_info_image).performClick();
        shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_albums).performClick();
        // Writes the PNG to the crop uri the screen chose, as the album's crop would, so the
        // upload has a file to read.
        Files.write(new File(info.getCropParams().uri.getPath()).toPath(), PNG);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // The progress dialog must be open while the upload runs and must close once the server
        // refuses it; the wait on the next line would time out if the failure left it open.
        assertTrue(info.pd.isShowing());
        waitFor(() -> !info.pd.isShowing());
    }

    @Test
    public void avatarFromAlbumIsUploadedAndShownInMeTab() throws Exception {
        login("wangfang", "112233");
        ActivityController<GMain> main = openMeTab();
        GPersonInfo info = openProfile(main.get());
        info.findViewById(R.id.person_info_image).performClick();
        shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_albums).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // Request code 127 marks the album pick.
        assertEquals(127, pick.requestCode);
        // the album's crop writes the picture to the uri the screen gave it
        Files.write(new File(info.getCropParams().uri.getPath()).toPath(), PNG);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The user's headsculpture value names the file the server stored, and its bytes must
        // equal the PNG exactly.
        assertArrayEquals(PNG, server.file(server.user("wangfang").get("headsculpture")));
        // A successful upload sets isHead; the Me tab clears it once it has loaded the new
        // picture, which the last assert checks.
        assertTrue((Boolean) SPUtil.get(context(), "isHead", false));

        main.pause().resume(); // back in the tab: the new picture is asked for once
        settle(50);
        // The Me tab asks for the local cropped file as a file URL, not a server address;
        // requested reports the address the image view was given.
        assertEquals("file://" + info.getCropParams().uri.getPath(),
                requested((ImageView) main.get().findViewById(R.id.setting_image)));
        assertFalse((Boolean) SPUtil.get(context(), "isHead", true));
    }
}
