/*
 * Static logging helpers forwarding to android.util.Log at info or error level; e(Object) uses the
 * fixed tag "KLog".
 */
package com.g3.cloud.box.utils;

import android.util.Log;

/**
 * 日志工具，统一经 android.util.Log 输出；消息为 null 时打印 "null"。
 */
public class KLog {

    private static final String TAG = "KLog";

    public static void i(String tag, String msg) {
        // String.valueOf turns a null tag into "null" too, so Log never receives a null argument.
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
