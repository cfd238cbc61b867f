package com.g3.cloud.box.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                return new HttpResult(conn);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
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
            InputStream in = null;
            try {
                in = mConnection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toString("UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        public void close() {
            mConnection.disconnect();
        }
    }
}
