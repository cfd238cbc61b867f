/*
 * Application entry that, on start, records itself as the static instance, creates and initialises
 * the chat helper, and configures the image loader with defaults. It also stores the chat login id
 * and password as strings in the private "hx_login" preferences file. Setting either to null
 * removes the key, so its getter returns null again.
 */
package com.g3.cloud.box.application;

import android.app.Application;
import android.content.SharedPreferences;

import com.g3.cloud.box.activity.hx.demo.DemoHXSDKHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class GCloudBoxApplication extends Application {
    private static final String PREF_NAME = "hx_login";
    private static final String PREF_USERNAME = "username";
    private static final String PREF_PASSWORD = "pwd";

    private static GCloudBoxApplication instance;
    /**
     * 当前用户nickname
     */
    public static String currentUserNick = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first in onCreate so getInstance works for code that runs afterwards, such as
        // HXSDKHelper.isLogined.
        instance = this;
        // 初始化环信
        new DemoHXSDKHelper().onInit(this);
        // 初始化图片加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static GCloudBoxApplication getInstance() {
        return instance;
    }

    /**
     * 当前登录的环信id，未登录为null
     */
    public String getUserName() {
        return getPrefs().getString(PREF_USERNAME, null);
    }

    public String getPassword() {
        return getPrefs().getString(PREF_PASSWORD, null);
    }

    /**
     * 保存环信id，null表示清除
     */
    public void setUserName(String username) {
        save(PREF_USERNAME, username);
    }

    public void setPassword(String pwd) {
        save(PREF_PASSWORD, pwd);
    }

    private void save(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // commit writes synchronously, so a read right after sees the new value.
        editor.commit();
    }

    private SharedPreferences getPrefs() {
        return getSharedPreferences(PREF_NAME, MODE_PRIVATE);
    }
}
