/*
 * Stand-in for the Umeng share SDK (stubs/umeng), written from the calls in GPublicWebView.
 * Nothing leaves the device: postShare keeps what was shared in UMSocialService.SHARED.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** 分享控制器：保存要分享的内容，postShare 记下分享并回调 */
public class UMSocialService {
    /** 每次成功分享的记录，按时间先后 */
    public static final List<Share> SHARED = Collections.synchronizedList(new ArrayList<Share>());

    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private String shareContent;

    UMSocialService() {
        entity = new SocializeEntity();
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    /** 微信 / 朋友圈的内容按平台保存 */
    public void setShareMedia(UMediaObject media) {
        // Unlike the Umeng SDK, which also takes a plain UMImage here as the image to share, this
        // stub drops any media other than WeiXin or circle content.
        if (media instanceof WeiXinShareContent) {
            contents.put(SHARE_MEDIA.WEIXIN, (BaseShareContent) media);
        } else if (media instanceof CircleShareContent) {
            contents.put(SHARE_MEDIA.WEIXIN_CIRCLE, (BaseShareContent) media);
        }
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        int code;
        // Umeng hands the content to the platform's app and reports the result afterwards; this
        // stub reports at once, with 200 after recording or -1 when the platform was never added.
        if (platform == null || !UMServiceFactory.hasPlatform(platform)) {
            // 平台没有 addToSocialSDK
            code = -1;
        } else {
            BaseShareContent c = contents.get(platform);
            SHARED.add(new Share(platform,
                    c != null ? c.getTitle() : null,
                    c != null && c.getShareContent() != null ? c.getShareContent() : shareContent,
                    c != null ? c.getTargetUrl() : null,
                    c != null ? c.getShareImage() : null));
            code = 200;
        }
        if (listener != null) {
            listener.onComplete(platform, code, entity);
        }
    }

    /** 一次分享的内容 */
    public static class Share {
        public final SHARE_MEDIA media;
        public final String title;
        public final String text;
        public final String url;
        public final UMImage image;

        Share(SHARE_MEDIA media, String title, String text, String url, UMImage image) {
            this.media = media;
            this.title = title;
            this.text = text;
            this.url = url;
            this.image = image;
        }
    }
}
