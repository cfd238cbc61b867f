/*
 * Replacement for xUtils 2 HttpUtils.download and its callback types (stubs/xutils), written from the
 * call in GBoxSetting: a real HTTP download with HttpURLConnection, callbacks on the main thread.
 */
package com.lidroid.xutils.http;

/** 请求结果 */
public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
