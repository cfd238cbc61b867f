/*
 * Builds the camera, gallery and crop Intents for a CropHandler page and turns their activity
 * results into that handler's callbacks. A page starts an Intent from a build method under the
 * matching request code, then passes its activity result to handleResult, which reads the current
 * CropParams from the handler. A camera result either chains a crop Intent back through
 * handler.handleIntent or is compressed. A crop result is checked on disk at params.uri, and a
 * plain pick is reported and then compressed. Compressed files go to a cropper folder under the
 * cache directory, and cacheDir records that folder so clearCacheDir can empty it later.
 */
package com.g3.cloud.box.widget.pics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照 / 相册 / 裁剪：生成 Intent，并把 onActivityResult 的结果交给 CropHandler。
 * 请求码：127 裁剪（带裁剪的相册也用它），128 拍照，129 相册。
 * 调用方只用两种参数：裁剪不压缩（头像），不裁剪而压缩（发布的图片）。
 */
public class CropHelper {
    private static final String TAG = "CropHelper";
    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_PICK = 129;
    private static final String CROP_DIR = "cropper";
    private static final int OUTPUT_SIZE = 300;
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;
    /**
     * Set by each cacheDir call; clearCacheDir does nothing until cacheDir has run at least once
     * in this process.
     */
    private static File sCacheDir;

    /**
     * Prefers the external cache and falls back to internal storage when getExternalCacheDir
     * returns null; mkdirs does no harm when the folder already exists.
     */
    static File cacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        sCacheDir = new File(base, CROP_DIR);
        sCacheDir.mkdirs();
        return sCacheDir;
    }

    /**
     * 相机：照片写到 params.uri
     */
    public static Intent buildCameraIntent(CropParams params) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    /**
     * 相册：要裁剪时带上裁剪参数（结果按 127 处理），否则只选一张图（结果按 129 处理）
     */
    public static Intent buildGalleryIntent(CropParams params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // With cropping on, the gallery app is asked to crop and write to params.uri, so its
        // result is handled as REQUEST_CROP rather than REQUEST_PICK; the caller must start it
        // with the matching code.
        if (params.enable) {
            putCropExtras(intent, params);
        }
        return intent;
    }

    /**
     * 裁剪 params.uri 里的照片，结果写回 params.uri
     */
    public static Intent buildCropFromUriIntent(CropParams params) {
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(params.uri, "image/*");
        putCropExtras(intent, params);
        return intent;
    }

    /**
     * Asks for a 1:1 crop scaled to 300x300 and saved as JPEG to params.uri; return-data false
     * keeps the bitmap out of the result Intent, so handleResult reads the file instead.
     */
    private static void putCropExtras(Intent intent, CropParams params) {
        intent.putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", OUTPUT_SIZE)
                .putExtra("outputY", OUTPUT_SIZE)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("noFaceDetection", true)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        // A cancel reaches the handler, but any result code other than CANCELED or OK returns
        // without any callback.
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        CropParams params = handler.getCropParams();
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera has already written to params.uri, so the crop Intent reads that same
                // file and writes its result back over it.
                if (params.enable) {
                    // 拍好的照片交给裁剪
                    handler.handleIntent(buildCropFromUriIntent(params), REQUEST_CROP);
                } else {
                    compressAndReport(handler, params, params.uri);
                }
                break;
            case REQUEST_CROP:
                // 裁剪结果在 params.uri；裁剪程序没写文件而只给了选中的图时，把那张图存到 params.uri
                File out = new File(params.uri.getPath());
                if (!out.exists() || out.length() == 0) {
                    Uri picked = data != null ? data.getData() : null;
                    // The picked image is copied into that file, so onPhotoCropped in this branch
                    // only ever receives params.uri; no Uri or a failed copy ends in onFailed
                    // instead.
                    if (picked == null || !copy(params.context, picked, out)) {
                        handler.onFailed("No image");
                        return;
                    }
                }
                handler.onPhotoCropped(params.uri);
                break;
            case REQUEST_PICK:
                Uri picked = data != null ? data.getData() : null;
                if (picked == null) {
                    handler.onFailed("No image");
                    return;
                }
                // A plain pick reports the source Uri as the photo first and the compressed copy
                // second, so the handler gets two callbacks in that order.
                handler.onPhotoCropped(picked);
                compressAndReport(handler, params, picked);
                break;
            default:
                break;
        }
    }

    /**
     * Exactly one of onCompressed or onFailed is called.
     */
    private static void compressAndReport(CropHandler handler, CropParams params, Uri source) {
        Uri result = compress(params.context, source);
        if (result == null) {
            handler.onFailed("Compress failed");
        } else {
            handler.onCompressed(result);
        }
    }

    /**
     * 按最长边不超过 COMPRESS_MAX_SIDE 缩小，存成 JPEG 新文件
     */
    private static Uri compress(Context context, Uri source) {
        InputStream in = null;
        OutputStream os = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the image size without allocating pixels; the stream is
            // then reopened because the bounds pass has consumed it.
            opts.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(source);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            int side = Math.max(opts.outWidth, opts.outHeight);
            int sample = 1;
            // Doubles the sample until the longest side fits: for a 4000x3000 photo, 4000/1 and
            // 4000/2 are over 1280 while 4000/4=1000 is not, so sample 4 decodes about 1000x750.
            while (side / sample > COMPRESS_MAX_SIDE) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            // A stream that does not decode to an image gives null, which the caller reports as a
            // compression failure.
            if (bitmap == null) {
                return null;
            }
            // The millisecond timestamp names each output file, and the files stay in the cropper
            // folder until clearCacheDir runs.
            File file = new File(cacheDir(context), "compress_" + System.currentTimeMillis() + ".jpg");
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, os);
            bitmap.recycle();
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e(TAG, "compress", e);
            return null;
        } finally {
            close(in);
            close(os);
        }
    }

    /**
     * Streams the source into target in 8 KB chunks, overwriting any existing content; returns
     * true only when the whole copy finished without an IOException.
     */
    private static boolean copy(Context context, Uri source, File target) {
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(source);
            os = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy", e);
            return false;
        } finally {
            close(in);
            close(os);
        }
    }

    /**
     * Null-tolerant so the finally blocks can close streams that were never opened; errors on
     * close are dropped.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 删除缓存目录里的图片
     */
    public static void clearCacheDir() {
        if (sCacheDir == null) {
            return;
        }
        // listFiles returns null when the folder is missing or unreadable; only entries directly
        // inside it are deleted.
        File[] files = sCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
