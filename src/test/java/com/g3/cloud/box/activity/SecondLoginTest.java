/*
 * Tests the second login screen GLogin against the test server. type fills both fields and calls
 * login directly. A successful login opens GMain, finishes the screen and stores the same
 * preference keys as G3Login. It also loads the account's contacts into UserDao in the background,
 * which the test polls for. Empty fields and a wrong password show a toast, start nothing and
 * store no id.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The second login screen GLogin and its helper classes. */
@RunWith(RobolectricTestRunner.class)
public class SecondLoginTest extends AppTestSupport {

    /**
     * Each test sets this field before calling type.
     */
    private GLogin screen;

    private void type(String name, String pwd) {
        ((ClearEditText) screen.findViewById(R.id.edit_text_username)).setText(name);
        ((ClearEditText) screen.findViewById(R.id.edit_text_password)).setText(pwd);
        // login takes a view argument, which it is given as null here because no button is
        // clicked.
        screen.login(null);
    }

    @Test
    public void loginSavesUserLoadsContactsAndOpensMain() {
        screen = launch(GLogin.class, null);
        type("lina", "654321");
        // The login runs asynchronously, so the test polls until the next activity has been
        // started.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent next = nextStarted(screen);
        assertEquals(GMain.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // the same preferences as G3Login
        assertEquals("2", SPUtil.get(context(), "id", "").toString());
        assertEquals("lina", SPUtil.get(context(), "userName", "").toString());
        assertEquals("1", SPUtil.get(context(), "usergroup", "").toString());
        assertEquals("lina", SPUtil.get(context(), "login_name", "").toString());
        assertEquals("none", SPUtil.get(context(), "password", "none")); // no password is kept
        // The stored headsculpture is a full address built from the resource host and user id 2.
        assertEquals("http://res.example/G3/upload/head/2.png", SPUtil.get(context(), "headsculpture", "").toString());
        // lina's one contact (zhangwei) reaches UserDao
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A new UserDao on each poll reads the database as it is now.
                return new UserDao(context()).getContactList().size() == 1;
            }
        });
        assertEquals("zhangwei", new UserDao(context()).getContactList().get(0).getUsername());
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowTheirMessages() {
        screen = launch(GLogin.class, null);
        type("", "654321");
        assertEquals("用户名不能空!", ShadowToast.getTextOfLatestToast());
        // A password of spaces only counts as empty.
        type("lina", "  ");
        assertEquals("密码不能空!", ShadowToast.getTextOfLatestToast());
        type("lina", "wrong");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the failure the progress dialog is closed, no activity has started and the id
        // preference is still empty.
        assertTrue(!screen.progressDialog.isShowing());
        assertNull(nextStarted(screen));
        assertEquals("", SPUtil.get(context(), "id", "").toString());
    }
}
