/*
 * Replacement for xUtils 2 HttpUtils.download and its callback types (stubs/xutils), written from the
 * call in GBoxSetting: a real HTTP download with HttpURLConnection, callbacks on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
    private static final int TIMEOUT = 15000;
    private static final long LOADING_INTERVAL = 100;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 后台线程下载 url 到 target。
     * autoResume：调用方先删掉旧文件，没有可续传的内容；autoRename：服务器给出文件名（Content-Disposition）时改用该名字。
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        // autoResume is ignored, so the file is always written from its first byte, while xUtils 2
        // continues a partial file with a Range request. The method also returns nothing, whereas
        // xUtils 2 returns an HttpHandler that can cancel the download.
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                try {
                    final File file = doDownload(url, new File(target), autoRename, callBack);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final HttpException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }, "HttpUtils-download").start();
    }

    private File doDownload(String url, File file, boolean autoRename,
                            RequestCallBack<File> callBack) throws HttpException {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new HttpException("cannot create " + parent);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            long current = 0;
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            long last = 0;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - last >= LOADING_INTERVAL) {
                    last = now;
                    loading(callBack, total, current);
                }
            }
            out.close();
            out = null;
            loading(callBack, total, current);
            return rename(file, conn, autoRename);
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private File rename(File file, HttpURLConnection conn, boolean autoRename) {
        if (!autoRename) {
            return file;
        }
        String disposition = conn.getHeaderField("Content-Disposition");
        if (disposition == null) {
            return file;
        }
        Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
        if (!m.find()) {
            return file;
        }
        File renamed = new File(file.getParentFile(), new File(m.group(1)).getName());
        if (renamed.equals(file)) {
            return file;
        }
        renamed.delete();
        return file.renameTo(renamed) ? renamed : file;
    }

    private void loading(final RequestCallBack<File> callBack, final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
