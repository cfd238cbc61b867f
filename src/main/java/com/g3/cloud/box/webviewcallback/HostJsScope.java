package com.g3.cloud.box.webviewcallback;

/**
 * 页面可调用的方法（g_go.xxx）：public static，第一个参数由 InjectedChromeClient 填入当前 WebView。
 * 打开的页面没有调用任何方法，所以这里没有方法。
 */
public class HostJsScope {
}
