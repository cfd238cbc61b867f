/*
 * Reads and writes the "share_data" preferences file; getSp is package-visible so other classes in
 * this package can open the same file.
 */
package com.g3.cloud.box.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，Boolean 或 String，由默认值（读）或值本身（写）决定。
 * SharedPreferencesUtils 使用同一个文件。
 */
public class SPUtil {

    /** 保存数据的文件名 */
    public static final String FILE_NAME = "share_data";

    static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 默认值为 Boolean 时按 Boolean 读取，否则按 String 读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof Boolean) {
            // Example: the default 5 is not Boolean, so get(ctx, "k", 5) returns the string "5"
            // when the key is absent, and the caller must cast to String.
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * 按值的类型保存；null 会删除该键，之后读取得到默认值
     */
    public static void putAndApply(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object == null) {
            // Removing rather than storing null means a later get returns the caller's default.
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without returning a result.
        editor.apply();
    }
}
