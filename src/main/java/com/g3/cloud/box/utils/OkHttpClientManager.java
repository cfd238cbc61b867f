/*
 * Process-wide singleton over one OkHttpClient, with three delegates for blocking GET, form POST
 * and multipart upload that all send through that client. GET and POST go through
 * executeForString, which turns a non-2xx status into an IOException and otherwise returns the
 * body text; upload returns the raw Response unchecked. Each call blocks the calling thread until
 * the response arrives.
 */
package com.g3.cloud.box.utils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

/**
 * OkHttp 2 的同步请求封装：GET、表单 POST、multipart 上传。
 * 代理沿用 JVM 的设置（http.proxyHost / http.proxyPort）。
 */
public class OkHttpClientManager {

    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;

    /**
     * The delegates are inner classes, so they reach the enclosing instance's client and
     * executeForString; they are built with the manager and shared by all callers.
     */
    private GetDelegate mGetDelegate = new GetDelegate();
    private PostDelegate mPostDelegate = new PostDelegate();
    private UploadDelegate mUploadDelegate = new UploadDelegate();

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public GetDelegate getGetDelegate() {
        return mGetDelegate;
    }

    public PostDelegate getPostDelegate() {
        return mPostDelegate;
    }

    /**
     * Static, unlike the other two getters; it goes through getInstance, so it also creates the
     * singleton if needed.
     */
    public static UploadDelegate getUploadDelegate() {
        return getInstance().mUploadDelegate;
    }

    /**
     * 执行请求，返回响应体；非 2xx 抛出 IOException
     */
    private String executeForString(Request request) throws IOException {
        Response response = mOkHttpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            // Closes the body before throwing so the connection is released; the message carries
            // the status and URL, for example "HTTP 404 " followed by the URL.
            response.body().close();
            throw new IOException("HTTP " + response.code() + " " + request.urlString());
        }
        // string() reads the whole body into memory and closes it.
        return response.body().string();
    }

    public class GetDelegate {

        /**
         * 同步 GET，返回响应体
         */
        public String getAsString(String url) throws IOException {
            Request request = new Request.Builder().url(url).build();
            return executeForString(request);
        }
    }

    public class PostDelegate {

        /**
         * 同步表单 POST（UTF-8），返回响应体
         */
        public String postAsString(String url, Param[] params) throws IOException {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            // params must not be null; pass an empty array for a body with no fields. Pairs are
            // added in array order.
            for (Param param : params) {
                builder.add(param.key, param.value);
            }
            Request request = new Request.Builder().url(url).post(builder.build()).build();
            return executeForString(request);
        }
    }

    public class UploadDelegate {

        /**
         * 同步上传单个文件
         */
        public Response post(String url, String fileKey, File file, Param[] params, Object tag) throws IOException {
            // Wraps the single key and file into one-element arrays and delegates to the array
            // overload.
            return post(url, new String[]{fileKey}, new File[]{file}, params, tag);
        }

        /**
         * 同步上传多个文件：fileKeys[i] 为 files[i] 的字段名，params 为普通表单字段
         */
        public Response post(String url, String[] fileKeys, File[] files, Param[] params, Object tag) throws IOException {
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            // Plain fields go into the body before the file parts.
            for (Param param : params) {
                builder.addFormDataPart(param.key, param.value);
            }
            // fileKeys must be at least as long as files; each file part uses the file's own name
            // as its file name.
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(file.getName())), file);
                builder.addFormDataPart(fileKeys[i], file.getName(), fileBody);
            }
            Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
            // The Response is returned whatever its status, so the caller must check it and close
            // its body.
            return mOkHttpClient.newCall(request).execute();
        }

        private String guessMimeType(String fileName) {
            String type = URLConnection.guessContentTypeFromName(fileName);
            // Falls back to application/octet-stream when the name gives no type, as for a name
            // with no extension; "photo.jpg" gives "image/jpeg".
            return type == null ? "application/octet-stream" : type;
        }
    }

    /**
     * 请求参数
     */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
