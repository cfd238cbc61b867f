package com.g3.cloud.box.webviewcallback;

import android.webkit.WebView;
import android.widget.Toast;

import com.g3.cloud.box.BuildConfig;

/**
 * 页面可调用的方法（g_go.xxx）。第一个参数由 InjectedChromeClient 填入当前 WebView。
 */
public class HostJsScope {

    /** g_go.toast("文字") */
    public static void toast(WebView webView, String message) {
        Toast.makeText(webView.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** g_go.getVersionName() */
    public static String getVersionName(WebView webView) {
        return BuildConfig.VERSION_NAME;
    }
}
