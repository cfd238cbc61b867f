/*
 * Process-wide singleton holding the InputMethodManager, created on the first getInstance call;
 * showOrHide toggles the soft keyboard through it.
 */
package com.g3.cloud.box.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyBoardUtil {

    private static KeyBoardUtil instance;
    private InputMethodManager imm;

    private KeyBoardUtil(Context context) {
        // Uses the application context, so the static instance does not keep the caller's activity
        // alive; later getInstance calls ignore their context.
        imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static synchronized KeyBoardUtil getInstance(Context context) {
        if (instance == null) {
            instance = new KeyBoardUtil(context);
        }
        return instance;
    }

    /**
     * 切换软键盘：显示时隐藏，隐藏时显示
     */
    public void showOrHide() {
        // With show flags 0 and hide flag HIDE_NOT_ALWAYS, a keyboard that was shown with
        // SHOW_FORCED is not hidden by this toggle.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
