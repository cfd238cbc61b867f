/*
 * Stores the three chat notification switches as booleans in the private "hx_setting" preferences
 * file. Each getter reads the file on every call and returns true for a key never written. Each
 * setter commits one key at once, so HXSDKHelper.onInit picks up the latest saved values.
 */
package com.g3.cloud.box.activity.hx.demo;

import android.content.Context;
import android.content.SharedPreferences;

import com.g3.cloud.box.activity.hx.model.HXSDKModel;

/**
 * 环信设置保存在SharedPreferences中，默认全部打开
 */
public class DemoHXSDKModel extends HXSDKModel {
    private static final String PREF_NAME = "hx_setting";
    private static final String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
    private static final String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
    private static final String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";

    private final Context context;

    public DemoHXSDKModel(Context ctx) {
        // Only the application context is kept, so the model does not hold on to an activity
        // passed in.
        context = ctx.getApplicationContext();
    }

    @Override
    public boolean getSettingMsgNotification() {
        // On a fresh install no key exists, so all three switches read as enabled.
        return getPrefs().getBoolean(SHARED_KEY_SETTING_NOTIFICATION, true);
    }

    @Override
    public void setSettingMsgNotification(boolean enabled) {
        // commit writes synchronously on the calling thread; its success result is not checked.
        getPrefs().edit().putBoolean(SHARED_KEY_SETTING_NOTIFICATION, enabled).commit();
    }

    @Override
    public boolean getSettingMsgSound() {
        return getPrefs().getBoolean(SHARED_KEY_SETTING_SOUND, true);
    }

    @Override
    public void setSettingMsgSound(boolean enabled) {
        getPrefs().edit().putBoolean(SHARED_KEY_SETTING_SOUND, enabled).commit();
    }

    @Override
    public boolean getSettingMsgVibrate() {
        return getPrefs().getBoolean(SHARED_KEY_SETTING_VIBRATE, true);
    }

    @Override
    public void setSettingMsgVibrate(boolean enabled) {
        getPrefs().edit().putBoolean(SHARED_KEY_SETTING_VIBRATE, enabled).commit();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
