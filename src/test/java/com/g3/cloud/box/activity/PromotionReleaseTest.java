/*
 * Tests publishing promotion info through GPromotionInformationRelease against the test server.
 * The tests cover the length checks on title and content, the type popup and which entries each
 * user group may use, photos taken with the camera, and failed submits. fillAndSubmit types the
 * form and taps the title-bar icon. When the checks pass, a type popup opens, and tapping one of
 * its entries sends the item. A content provider registered at MediaStore's authority answers the
 * call the platform makes when the camera intent starts. The failure test points the HTTP proxy
 * port at a refused port, then at a local server that answers non-JSON, and restores it
 * afterwards.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.InstantScroller;
import com.g3.cloud.box.R;
import com.g3.cloud.box.fragment.PromotionInfoTest;
import com.squareup.okhttp.ConnectionPool;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

/** Publishing promotion info from GPromotionInformation's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class PromotionReleaseTest extends AppTestSupport {

    /**
     * The title has 13 characters, above the minimum of 10 named in the title toast; the content
     * is well above the minimum of 50 for content.
     */
    private static final String TITLE = "五金工具夏季促销活动开始啦";
    private static final String CONTENT = "本店五金工具夏季促销，扳手、螺丝刀、电钻等上百种工具全部八折，"
            + "满三百元包邮，活动时间六月一日至六月三十日，欢迎新老客户前来选购。";

    /** Fills the form and taps the title-bar icon; returns the last popup shown (the type popup when it opened). */
    private static PopupWindow fillAndSubmit(GPromotionInformationRelease release, String title, String content) {
        ((EditText) release.findViewById(R.id.et_title)).setText(title);
        ((EditText) release.findViewById(R.id.et_content)).setText(content);
        release.findViewById(R.id.iv_title_rights).performClick();
        // The popup is looked up application-wide; before any popup has opened this returns null,
        // which the length tests assert, and once one has opened it keeps returning that one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void menuOpensReleaseAndSentItemIsAmongNotReviewed() {
        login("lina", "654321");
        GPromotionInformation menu = launch(GPromotionInformation.class, null);
        ListView rows = (ListView) menu.findViewById(R.id.list_information);
        // Row 1 of the menu opens the release screen; row 0 is used later to open the list of
        // published items.
        rows.performItemClick(null, 1, 1);
        final GPromotionInformationRelease release = launch(GPromotionInformationRelease.class, nextStarted(menu));
        ((EditText) release.findViewById(R.id.et_keywords_one)).setText("五金");
        ((EditText) release.findViewById(R.id.et_keywords_two)).setText("工具");
        // Entry g_promotion_a is the type a usergroup-1 account may send; the server stores it as
        // type "sem".
        fillAndSubmit(release, TITLE, CONTENT).getContentView().findViewById(R.id.g_promotion_a).performClick();
        // The screen finishes only after the server accepts the item, so waiting on isFinishing
        // waits for the whole send.
        waitFor(release::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        // The newest row comes first, so get(0) is the item just sent.
        Map<String, String> item = server.rows("info").get(0);
        // The two keyword fields are joined with a comma, and the item is stored with status "0",
        // which puts it under the rb_no tab checked below.
        assertEquals(Arrays.asList("2", "sem", "0", TITLE, CONTENT, "五金,工具"), Arrays.asList(item.get("userid"),
                item.get("type"), item.get("status"), item.get("title"), item.get("content"), item.get("keywords")));

        rows.performItemClick(null, 0, 0);
        // Opening the show screen from row 0 also finishes the menu.
        assertTrue(menu.isFinishing());
        GPromotionInformationShow show = launch(GPromotionInformationShow.class, nextStarted(menu));
        show.findViewById(R.id.rb_no).performClick();
        settle(100);
        final ListView open = (ListView) show.findViewById(R.id.list_information_no);
        // The not-reviewed list loads asynchronously; the wait ends only when it holds exactly the
        // new title.
        waitFor(() -> PromotionInfoTest.titles(open).equals(Arrays.asList(TITLE)));
    }

    @Test
    public void lengthRulesAndNewsOrAdOnlyForUsergroup2() {
        login("lina", "654321");
        GPromotionInformationRelease release = launch(GPromotionInformationRelease.class, null);
        // A title that is too short opens no popup and shows a toast instead, so fillAndSubmit
        // returns null.
        assertNull(fillAndSubmit(release, "五金促销", CONTENT));
        assertEquals("请输入标题不能小于10个字", ShadowToast.getTextOfLatestToast());
        assertNull(fillAndSubmit(release, TITLE, "八折包邮"));
        assertEquals("请输入内容不能小于50个字", ShadowToast.getTextOfLatestToast());
        PopupWindow types = fillAndSubmit(release, TITLE, CONTENT);
        types.getContentView().findViewById(R.id.g_promotion_b).performClick();
        // Entries b (news) and c (ad) are refused for this account with a toast, and the screen
        // stays open.
        assertEquals("你无权限发布新闻", ShadowToast.getTextOfLatestToast());
        types.getContentView().findViewById(R.id.g_promotion_c).performClick();
        assertEquals("你无权限发布广告", ShadowToast.getTextOfLatestToast());
        // The pause gives any request from the refused taps time to arrive before the open screen
        // and the 7 rows of the info table are checked.
        settle(300);
        assertFalse(release.isFinishing());
        assertEquals(7, server.rows("info").size());

        // The second account may publish ads: entry c is accepted and stored with type "ad".
        login("zhangwei", "123456");
        final GPromotionInformationRelease admin = launch(GPromotionInformationRelease.class, null);
        fillAndSubmit(admin, TITLE, CONTENT).getContentView().findViewById(R.id.g_promotion_c).performClick();
        waitFor(admin::isFinishing);
        assertEquals("ad", server.rows("info").get(0).get("type"));
    }

    /**
     * The media scanner of a phone: an app that targets SDK 22 has its camera output file scanned when the
     * camera intent is started (Intent.migrateExtraStreamToClipData); Robolectric has no such provider.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void takenPhotosAreKeptAndTheScreenStaysOpen() throws Exception {
        // Registers the provider under MediaStore.AUTHORITY before the screen starts, so the call
        // made when the camera intent starts finds a provider.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        GPromotionInformationRelease release = launch(GPromotionInformationRelease.class, null);
        ShadowActivity screen = shadowOf(release);
        // Three rounds fill the screen's three picture slots one by one.
        for (int i = 0; i < 3; i++) {
            release.findViewById(R.id.iv_promotion_information).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.tv_camera).performClick();
            Intent camera = screen.getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // The camera intent carries the output uri; the test writes a 40x30 JPEG there as a
            // camera app would.
            Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
            // The result has no data intent, so the screen has to read the picture from the output
            // file it chose.
            screen.receiveResult(camera, Activity.RESULT_OK, null);
            settle(100);
            assertFalse(release.isFinishing());
            // The grid grows by one picture each round: 1, 2, then 3.
            assertEquals(i + 1, ((GridView) release.findViewById(R.id.promotion_information_grid_view)).getAdapter().getCount());
        }
        // A fourth tap with three pictures held shows the limit toast instead of the picture
        // popup.
        release.findViewById(R.id.iv_promotion_information).performClick();
        assertEquals("最多能发布三张图片", ShadowToast.getTextOfLatestToast());
    }

    /** Submits and waits until the progress dialog is closed; returns the toast then shown. */
    private static String submitUntilDialogCloses(final GPromotionInformationRelease release) {
        fillAndSubmit(release, TITLE, CONTENT).getContentView().findViewById(R.id.g_promotion_a).performClick();
        // The test waits until the dialog closes, not for a toast, because the toast shown then is
        // the result being returned.
        waitFor(() -> !release.pd.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failedSubmitClosesTheDialogAndSaysSoOrLogsOut() throws Exception {
        login("lina", "654321");
        GPromotionInformationRelease release = launch(GPromotionInformationRelease.class, null);
        // Binds a free port and closes it at once, so connections to it are refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        HttpServer notJson = answering("<html>error</html>");
        try {
            // no reply at all, then a reply that is no JSON: the login stays
            for (int port : new int[]{closed.getLocalPort(), notJson.getAddress().getPort()}) {
                // Pooled connections are dropped so the next request connects through the newly
                // set proxy port and does not reuse one made earlier.
                ConnectionPool.getDefault().evictAll();
                // The app's HTTP traffic goes through the proxy at http.proxyPort, so changing it
                // sends the next submit to the broken endpoint.
                System.setProperty("http.proxyPort", String.valueOf(port));
                assertEquals("提交失败", submitUntilDialogCloses(release));
                assertFalse(release.isFinishing());
            }
        } finally {
            notJson.stop(0);
            // Restored in finally so that a failed assert does not leave later requests aimed at a
            // dead port.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // After server.reset() the same submit gets the re-login message, not the plain failure
        // message.
        server.reset();
        assertEquals("请重新登陆", submitUntilDialogCloses(release));
    }
}
