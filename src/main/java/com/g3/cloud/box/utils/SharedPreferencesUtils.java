package com.g3.cloud.box.utils;

import android.content.Context;

/**
 * 与 SPUtil 同一个偏好文件（SPUtil.FILE_NAME），同名的键是同一个值。
 */
public class SharedPreferencesUtils {

    public static String getString(Context context, String key, String defValue) {
        return SPUtil.getSp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        SPUtil.getSp(context).edit().putString(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SPUtil.getSp(context).edit().putBoolean(key, value).apply();
    }
}
