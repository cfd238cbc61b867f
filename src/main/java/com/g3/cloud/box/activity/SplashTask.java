/*
 * Waits 1.5 seconds on its own thread. Then, on the UI thread, it opens GMain if the chat helper
 * reports a login, or G3Login otherwise, and finishes the splash screen.
 */
package com.g3.cloud.box.activity;

import android.content.Intent;

import com.g3.cloud.box.activity.hx.controller.HXSDKHelper;

/**
 * 启动页停留片刻后，已登录进入主页，否则进入登录页
 */
public class SplashTask implements Runnable {
    /**
     * In milliseconds.
     */
    private static final long SLEEP_TIME = 1500;

    private final G3Splash splash;

    public SplashTask(G3Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(SLEEP_TIME);
        } catch (InterruptedException e) {
            // If interrupted, the task skips the rest of the wait and navigates at once.
            e.printStackTrace();
        }
        splash.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 页面已关闭（或已由前一次任务跳转）时不再跳转
                if (splash.isFinishing()) {
                    return;
                }
                // The login state is read when the jump happens, not when the task started.
                Class<?> next = HXSDKHelper.getInstance().isLogined() ? GMain.class : G3Login.class;
                splash.startActivity(new Intent(splash, next));
                // After finish, any later task for this screen sees isFinishing and returns.
                splash.finish();
            }
        });
    }
}
