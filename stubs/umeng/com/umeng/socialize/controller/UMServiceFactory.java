/*
 * Stand-in for the Umeng share SDK (stubs/umeng), written from the calls in GPublicWebView.
 * Nothing leaves the device: postShare keeps what was shared in UMSocialService.SHARED.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** 按描述符取分享控制器；同一描述符得到同一个 */
public class UMServiceFactory {
    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();
    private static final Set<SHARE_MEDIA> PLATFORMS = EnumSet.noneOf(SHARE_MEDIA.class);

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            SERVICES.put(descriptor, service);
        }
        return service;
    }

    /** 平台的 handler 调用 addToSocialSDK 时登记 */
    public static synchronized void addPlatform(SHARE_MEDIA media) {
        PLATFORMS.add(media);
    }

    static synchronized boolean hasPlatform(SHARE_MEDIA media) {
        return PLATFORMS.contains(media);
    }
}
