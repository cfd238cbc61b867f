/*
 * Static wrapper that runs a Runnable on the view's next animation frame through
 * View.postOnAnimation, an API 16 method.
 */
package com.g3.cloud.box.activity.hx.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
