/*
 * Tests the settings screen GBoxSetting. The three notification switches write into HXSDKHelper's
 * model and keep their state on a new screen. The cache size label reflects the files in the cache
 * directory, and the about rows open GPublicWebView with a title and URL. The update check runs
 * against the server's version code, and the update tests redirect the HTTP proxy port to local
 * servers and restore it in finally. Logout leads back to the splash screen, which then opens the
 * login screen.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.controller.HXSDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

/** Settings (GBoxSetting): switches, cache size, about pages, update check, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MeTabSupport {

    /**
     * Reads whether the switch with this id is checked.
     */
    private static boolean on(GBoxSetting screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void switchesStayAfterReopeningAndRowsOpenTheirPages() throws Exception {
        // 2048 bytes in the cache directory make the label "2.00KB", which is 2048 / 1024 shown
        // with two decimals.
        Files.write(new File(context().getCacheDir(), "page.bin").toPath(), new byte[2048]);
        ActivityController<GBoxSetting> first = Robolectric.buildActivity(GBoxSetting.class).setup();
        GBoxSetting screen = first.get();
        assertEquals("2.00KB", text(screen, R.id.tv_cache_size));
        assertTrue(on(screen, R.id.sb_all) && on(screen, R.id.sb_voice) && on(screen, R.id.sb_shock));
        // Voice is turned off while its group is still shown, then turning off all notifications
        // hides the voice and vibration group; vibration stays on.
        screen.findViewById(R.id.sb_voice).performClick();
        screen.findViewById(R.id.sb_all).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.linear_voice_shock).getVisibility());
        // Both switches have written through to the model by the time the clicks return.
        assertFalse(HXSDKHelper.getInstance().getModel().getSettingMsgNotification());
        assertFalse(HXSDKHelper.getInstance().getModel().getSettingMsgSound());
        String[][] rows = {{"关于盒子", "http://www.vendor.example/box/"},
                {"隐私", "http://user.vendor.example/?m=user&a=agreement"}, {"关于示例科技", "http://www.vendor.example/"}};
        // ids and rows are paired by index, so the about rows are checked in that order.
        int[] ids = {R.id.about_box, R.id.about_privacy, R.id.about_nfwt};
        for (int i = 0; i < ids.length; i++) {
            screen.findViewById(ids[i]).performClick();
            Intent page = nextStarted(screen);
            assertEquals(GPublicWebView.class.getName(), page.getComponent().getClassName());
            assertEquals(rows[i][0] + " " + rows[i][1], page.getStringExtra("title") + " " + page.getStringExtra("url"));
        }
        // The first screen is destroyed, so the second screen can only get the switch states from
        // what was stored.
        first.pause().stop().destroy();

        GBoxSetting again = launch(GBoxSetting.class, null);
        // Voice and all stay off after reopening, while vibration is still on.
        assertFalse(on(again, R.id.sb_all) || on(again, R.id.sb_voice));
        assertTrue(on(again, R.id.sb_shock));
        assertEquals(View.GONE, again.findViewById(R.id.linear_voice_shock).getVisibility());
        again.findViewById(R.id.sb_all).performClick();
        // Turning all notifications on again shows the voice and vibration group.
        assertEquals(View.VISIBLE, again.findViewById(R.id.linear_voice_shock).getVisibility());
        assertTrue(HXSDKHelper.getInstance().getModel().getSettingMsgNotification());
    }

    @Test
    public void updateCheckAsksOnlyForAHigherVersionAndDoesNotInstallAForeignFile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GBoxSetting screen = launch(GBoxSetting.class, null);
        // 211 is the installed version code, so the server offers nothing newer.
        server.setVersionCode(211); // the installed one
        screen.findViewById(R.id.rl_gbox_setting_checkversion).performClick();
        // The wait is long enough for a reply to have produced a dialog had one been due.
        settle(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 212 is one above the installed code, so the check now asks whether to download.
        server.setVersionCode(212);
        screen.findViewById(R.id.rl_gbox_setting_checkversion).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否下载最新版本?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "下载失败了,稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("正在下载最新版本,请稍等片刻..."));
        // The progress dialog reached 100 % before the file was refused, so the download itself
        // completed.
        assertEquals("当前进度:100 %", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_current_progress)).getText().toString());
        // the file is no apk of this app: it is not kept and no installer opens
        assertFalse(new File(Environment.getExternalStorageDirectory(), "app/download/g3box.apk").exists());
        // No installer intent was started.
        assertNull(nextStarted(screen));
    }

    @Test
    public void updateCheckAnsweredWithAnErrorPageOrNothingSaysSoInsteadOfDying() throws Exception {
        GBoxSetting screen = launch(GBoxSetting.class, null);
        // Each body is tried in turn against a fresh local server.
        for (String body : new String[] {"<html>502 Bad Gateway</html>", ""}) {
            // a version server that answers 200 with an error page, then with an empty body
            HttpServer broken = answering(body);
            // The proxy port is pointed at the broken server so that the version request reaches
            // it.
            System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
            try {
                // Clearing the toasts stops a toast from the previous round from satisfying the
                // wait.
                ShadowToast.reset();
                screen.findViewById(R.id.rl_gbox_setting_checkversion).performClick();
                waitFor(() -> "检测新版本失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            } finally {
                System.setProperty("http.proxyPort", String.valueOf(server.port()));
                broken.stop(0);
            }
        }
    }

    @Test
    public void logoutReturnsToSplashAndTheNextStartOpensLogin() {
        login("zhangwei", "123456");
        GBoxSetting screen = launch(GBoxSetting.class, null);
        screen.findViewById(R.id.relative_out).performClick();
        Intent next = nextStarted(screen);
        assertEquals(G3Splash.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        final G3Splash splash = launch(G3Splash.class, next);
        waitFor(splash::isFinishing); // SplashTask has chosen
        // After logout the splash screen chooses G3Login, not the main screen.
        assertEquals(G3Login.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
