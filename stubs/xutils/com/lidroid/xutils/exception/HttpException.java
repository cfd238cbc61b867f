/*
 * Replacement for xUtils 2 HttpUtils.download and its callback types (stubs/xutils), written from the
 * call in GBoxSetting: a real HTTP download with HttpURLConnection, callbacks on the main thread.
 */
package com.lidroid.xutils.exception;

/** 下载失败及其原因 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
