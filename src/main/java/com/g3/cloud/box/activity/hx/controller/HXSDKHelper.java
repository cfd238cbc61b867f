/*
 * Holds the process-wide chat helper. The constructor records the newest instance for getInstance,
 * and getModel returns null until onInit has run. onInit creates the model through the subclass
 * and copies its notification, sound and vibrate switches into the chat SDK options. Login state
 * is not kept here: isLogined and reset read and clear the id and password that
 * GCloudBoxApplication stores in its preferences.
 */
package com.g3.cloud.box.activity.hx.controller;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.g3.cloud.box.activity.hx.model.HXSDKModel;
import com.g3.cloud.box.application.GCloudBoxApplication;

/**
 * 环信SDK的帮助类，应用启动时由GCloudBoxApplication初始化
 */
public abstract class HXSDKHelper {
    /**
     * Written by the constructor, so it refers to the most recently created helper and stays null
     * until a subclass is instantiated.
     */
    private static HXSDKHelper me;

    protected Context appContext;
    protected HXSDKModel hxModel;

    protected HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 初始化：创建设置model，并把保存的通知设置交给环信
     */
    public void onInit(Context context) {
        appContext = context.getApplicationContext();
        // appContext is assigned first because createModel in a subclass may build its model from
        // it.
        hxModel = createModel();
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setNotificationEnable(hxModel.getSettingMsgNotification());
        options.setNoticeBySound(hxModel.getSettingMsgSound());
        options.setNoticedByVibrate(hxModel.getSettingMsgVibrate());
        EMChatManager.getInstance().setChatOptions(options);
    }

    protected abstract HXSDKModel createModel();

    public HXSDKModel getModel() {
        return hxModel;
    }

    /**
     * 是否有已登录的用户（保存了环信id和密码）
     */
    public boolean isLogined() {
        GCloudBoxApplication app = GCloudBoxApplication.getInstance();
        // Both values must be non-empty; an empty string counts the same as a missing one.
        return !TextUtils.isEmpty(app.getUserName()) && !TextUtils.isEmpty(app.getPassword());
    }

    /**
     * 退出登录：退出环信，清除保存的环信id和密码，然后回调onSuccess
     *
     * @param unbindDeviceToken 是否解绑推送（这里没有推送）
     * @param callback 可为null
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout();
        reset();
        if (callback != null) {
            // The callback runs synchronously on the caller's thread, after the stored credentials
            // have already been cleared.
            callback.onSuccess();
        }
    }

    /**
     * Overrides call super so the saved id and password are still cleared, as DemoHXSDKHelper
     * does.
     */
    protected void reset() {
        GCloudBoxApplication.getInstance().setUserName(null);
        GCloudBoxApplication.getInstance().setPassword(null);
    }
}
