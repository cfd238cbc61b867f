/*
 * Stand-in for the Umeng share SDK (stubs/umeng), written from the calls in GPublicWebView.
 * Nothing leaves the device: postShare keeps what was shared in UMSocialService.SHARED.
 */
package com.umeng.socialize.bean;

/** 分享配置 */
public class SocializeConfig {

    /** 分享时不再弹出提示（这里本来就不弹） */
    public void closeToast() {
    }
}
