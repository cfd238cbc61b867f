/*
 * Declares the server base addresses and a blocking GET: get opens an HttpURLConnection and, on a
 * 2xx status, hands the still-open connection to an HttpResult, whose getString reads the body and
 * whose close disconnects. The caller owns that connection and should call close once done.
 */
package com.g3.cloud.box.http;

import com.g3.cloud.box.utils.IOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器地址，以及简单的 GET 请求
 */
public class HttpHelper {

    /** 图片等资源的主机 */
    public static final String URL_AT = "http://res.example";
    /** 接口地址，以 "/" 结尾 */
    public static final String URL_BEATY = "http://res.example/G3/";

    /**
     * GET 请求；网络错误或非 2xx 返回 null
     */
    public static HttpResult get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // getResponseCode sends the request and waits for the status line, so the 10 s connect
            // and 30 s read timeouts both apply here.
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                // The connection is not disconnected on this path; the returned HttpResult holds
                // it until close is called.
                return new HttpResult(conn);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on a non-2xx status or an IOException, so the connection is released before null
        // is returned; conn is still null if building or opening the URL failed.
        if (conn != null) {
            conn.disconnect();
        }
        return null;
    }

    public static class HttpResult {
        private HttpURLConnection mConnection;

        HttpResult(HttpURLConnection connection) {
            mConnection = connection;
        }

        /**
         * 响应体（UTF-8）；读取失败返回 null
         */
        public String getString() {
            try {
                // readString closes the input stream after reading, but the connection itself
                // stays open until close.
                return IOUtils.readString(mConnection.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        public void close() {
            mConnection.disconnect();
        }
    }
}
