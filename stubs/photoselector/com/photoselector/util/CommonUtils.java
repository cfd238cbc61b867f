/*
 * Replacement for the photo selector library (stubs/photoselector), written from the calls in
 * GBusinessCirclesRelease and CirclesReleaseAdapter. Views are built in code.
 */
package com.photoselector.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
    /** 发布页共用的图片列表 */
    public static List<PhotoModel> photos = new ArrayList<PhotoModel>();

    /** 带 bundle 打开一个页面 */
    public static void launchActivity(Context context, Class<?> activity, Bundle bundle) {
        Intent intent = new Intent(context, activity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
