/*
 * Base activity for the chat screens. It puts each instance on the shared AppManager stack in
 * onCreate and takes it off in onDestroy, so AppManager.finishAllActivity can close any of them
 * that are still alive.
 */
package com.g3.cloud.box.activity.hx.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.g3.cloud.box.application.AppManager;

/**
 * 环信页面的基类，加入AppManager的Activity栈
 */
public class HXBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
