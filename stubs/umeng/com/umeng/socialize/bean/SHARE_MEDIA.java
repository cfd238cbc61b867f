/*
 * Stand-in for the Umeng share SDK (stubs/umeng), written from the calls in GPublicWebView.
 * Nothing leaves the device: postShare keeps what was shared in UMSocialService.SHARED.
 */
package com.umeng.socialize.bean;

/** 分享平台 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
