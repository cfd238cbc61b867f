/*
 * Holds the settings for one photo capture or pick: the output file Uri in CropHelper's cache
 * directory, plus the crop and compress switches.
 */
package com.g3.cloud.box.widget.pics;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 一次拍照 / 选图的参数：输出文件、是否裁剪、是否压缩。
 */
public class CropParams {
    Context context;
    /** 相机和裁剪的输出文件 */
    public Uri uri;
    /** 拿到图片后是否裁剪 */
    public boolean enable = true;
    /** 拿到图片后是否压缩 */
    public boolean compress = false;

    public CropParams(Context context) {
        // Set before refreshUri, which reads it to find the cache directory.
        this.context = context.getApplicationContext();
        refreshUri();
    }

    /**
     * 换一个新的输出文件（在外部缓存目录下）
     */
    public void refreshUri() {
        File dir = CropHelper.cacheDir(context);
        // Files are named by millisecond, so two refreshes in the same millisecond give the same
        // file.
        uri = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
