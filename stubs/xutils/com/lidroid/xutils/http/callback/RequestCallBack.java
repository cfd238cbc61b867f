/*
 * Replacement for xUtils 2 HttpUtils.download and its callback types (stubs/xutils), written from the
 * call in GBoxSetting: a real HTTP download with HttpURLConnection, callbacks on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** 下载回调，都在主线程执行 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** total 为总字节数（未知时为 -1），current 为已下载字节数 */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
