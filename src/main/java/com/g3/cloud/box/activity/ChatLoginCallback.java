/*
 * Handles the result of GLogin's chat login. On success it saves the login name and credentials,
 * loads local conversations, calls login.loadContacts, updates the nickname, and opens GMain. On
 * error it shows the code and message. Each UI step is posted through runOnUiThread, so the
 * callbacks can run on any thread. Both callbacks first check loggingIn, which LoginCancelListener
 * clears when the dialog is cancelled.
 */
package com.g3.cloud.box.activity;

import android.content.Intent;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.demo.DemoHXSDKHelper;
import com.g3.cloud.box.application.GCloudBoxApplication;
import com.g3.cloud.box.utils.SPUtil;

/**
 * GLogin的环信登录结果：成功则保存登录名、加载会话和联系人并进入主页，失败则提示
 */
class ChatLoginCallback implements EMCallBack {
    private final GLogin login;
    private final String username;
    private final String password;

    ChatLoginCallback(GLogin login, String username, String password) {
        this.login = login;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onSuccess() {
        // 登录框已取消
        if (!login.loggingIn) {
            // The user cancelled the dialog, so nothing is saved and no screen change happens.
            return;
        }
        // 登陆成功，保存用户名密码
        SPUtil.putAndApply(login, "login_name", login.usernameInput.getText().toString().trim());
        // The username argument is stored here. The login_name saved above comes from the trimmed
        // input field instead.
        GCloudBoxApplication.getInstance().setUserName(username);
        GCloudBoxApplication.getInstance().setPassword(password);
        try {
            // 加载所有本地会话
            EMChatManager.getInstance().loadAllConversations();
        } catch (Exception e) {
            e.printStackTrace();
            // If conversations fail to load, the dialog is closed, the chat session is logged out
            // and a failure toast is shown. The early return skips contacts and navigation.
            login.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    login.progressDialog.dismiss();
                    DemoHXSDKHelper.getInstance().logout(true, null);
                    Toast.makeText(login.getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        //好友获取
        login.loadContacts();
        // 更新当前用户的nickname
        EMChatManager.getInstance().updateCurrentUserNick(GCloudBoxApplication.currentUserNick.trim());
        login.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(login, "登陆成功", Toast.LENGTH_SHORT).show();
                // The dialog is dismissed only if the activity is still alive and the dialog is
                // showing.
                if (!login.isFinishing() && login.progressDialog.isShowing()) {
                    login.progressDialog.dismiss();
                }
                // 进入主页面
                login.startActivity(new Intent(login, GMain.class));
                // GLogin finishes after starting GMain, so Back from GMain does not return to the
                // login screen.
                login.finish();
            }
        });
    }

    @Override
    public void onError(final int code, final String message) {
        // Errors that arrive after a cancel are ignored.
        if (!login.loggingIn) {
            return;
        }
        login.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                login.progressDialog.dismiss();
                // The code and message are appended directly after the localized prefix, with no
                // separator.
                Toast.makeText(login.getApplicationContext(), login.getString(R.string.Login_failed) + code + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public void onProgress(int progress, String status) {
    }
}
