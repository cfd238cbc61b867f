/*
 * Covers the start-up path. G3Splash opens G3Login when nobody is logged in, and opens GMain once
 * a login has been stored. It also checks what a successful login keeps in SPUtil and UserDao, and
 * the validation and failure toasts of G3Login.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.db.UserDao;
import com.g3.cloud.box.utils.SPUtil;
import com.g3.cloud.box.widget.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The splash routes to the login, and the login reaches GMain with the user kept. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    @Test
    public void splashOpensLoginWhenNobodyIsLoggedIn() {
        // The splash starts its next screen asynchronously. peek is used in the wait so the intent
        // stays queued for getNextStartedActivity below.
        final G3Splash splash = launch(G3Splash.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(G3Login.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginSavesUserAndContactsAndOpensMain() {
        login("zhangwei", "123456");
        // Login stores the user's id, admin flag and login name as preferences. Reading with "" as
        // the default makes a missing key fail the comparison.
        assertEquals("1", SPUtil.get(context(), "id", "").toString());
        assertEquals("Y", SPUtil.get(context(), "isadmin", "").toString());
        assertEquals("zhangwei", SPUtil.get(context(), "login_name", "").toString());
        // The default "none" comes back only if no "password" key was written.
        assertEquals("none", SPUtil.get(context(), "password", "none")); // no password is kept
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new UserDao(context()).getContactList().size() == 2;
            }
        });
        // the next start goes straight to GMain
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The queued starts left over from the login are cleared first, so the intent read below
        // is the one this splash started.
        final G3Splash splash = launch(G3Splash.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        assertEquals(GMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowTheirMessages() {
        final G3Login screen = launch(G3Login.class, null);
        ClearEditText name = (ClearEditText) screen.findViewById(R.id.edit_text_username);
        ClearEditText pwd = (ClearEditText) screen.findViewById(R.id.edit_text_password);
        // login(null) passes no view. The checks run in order, so an empty name is reported before
        // an empty password.
        screen.login(null);
        assertEquals("用户名不能空!", ShadowToast.getTextOfLatestToast());
        name.setText("zhangwei");
        screen.login(null);
        assertEquals("密码不能空!", ShadowToast.getTextOfLatestToast());
        pwd.setText("wrong");
        screen.login(null);
        // The toast at this point is "密码不能空!". The wait ends when the server's answer replaces it;
        // only its being non-empty is checked, not its text.
        final String before = ShadowToast.getTextOfLatestToast();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !before.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        // A failed login must not start any activity.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
