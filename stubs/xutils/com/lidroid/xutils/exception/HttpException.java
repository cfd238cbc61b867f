/*
 * Replacement for xUtils 2 HttpUtils.download and its callback types (stubs/xutils), written from the
 * call in GBoxSetting: a real HTTP download with HttpURLConnection, callbacks on the main thread.
 */
package com.lidroid.xutils.exception;

/** 下载失败：HTTP 状态码（网络或读写错误时为 0）和原因 */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
