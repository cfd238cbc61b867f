package com.g3.cloud.box.widget.pics;

import android.content.Intent;
import android.net.Uri;

/**
 * 拍照 / 选图 / 裁剪结果的回调，由使用 CropHelper 的页面实现。
 */
public interface CropHandler {

    /** 裁剪完成（或不裁剪时拿到的原图） */
    void onPhotoCropped(Uri uri);

    /** 压缩完成，uri 指向压缩后的文件 */
    void onCompressed(Uri uri);

    void onCancel();

    void onFailed(String message);

    /** 由页面启动 CropHelper 给出的下一步 Intent（如裁剪） */
    void handleIntent(Intent intent, int requestCode);

    CropParams getCropParams();
}
