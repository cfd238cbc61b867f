/*
 * Stand-in for the Umeng share SDK (stubs/umeng), written from the calls in GPublicWebView.
 * Nothing leaves the device: postShare keeps what was shared in UMSocialService.SHARED.
 */
package com.umeng.socialize.bean;

/** 一个分享控制器（按描述符）对应的实体，随 onComplete 回传 */
public class SocializeEntity {
}
