/*
 * Cancel listener for a login dialog: when the dialog is cancelled, it sets loggingIn to false on
 * the GLogin passed in at construction.
 */
package com.g3.cloud.box.activity;

import android.content.DialogInterface;

/**
 * GLogin登录框被取消：之后到达的环信登录结果不再处理
 */
class LoginCancelListener implements DialogInterface.OnCancelListener {
    private final GLogin login;

    LoginCancelListener(GLogin login) {
        this.login = login;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        login.loggingIn = false;
    }
}
