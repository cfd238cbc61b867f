package com.g3.cloud.box.utils;

import android.graphics.Bitmap;

import com.g3.cloud.box.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 公用常量：UIL 的图片显示参数
 */
public class Constants {

    /** 列表、消息图片：加载中、空地址、失败都显示默认图，内存和磁盘缓存 */
    public static final DisplayImageOptions IM_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.default_image)
            .showImageForEmptyUri(R.mipmap.default_image)
            .showImageOnFail(R.mipmap.default_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /** 轮播大图：同上，按控件尺寸缩放，RGB_565 省内存 */
    public static final DisplayImageOptions IM_IMAGE_OPTIONS1 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.default_image)
            .showImageForEmptyUri(R.mipmap.default_image)
            .showImageOnFail(R.mipmap.default_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
