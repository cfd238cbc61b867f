/*
 * Stand-in for the Umeng share SDK (stubs/umeng), written from the calls in GPublicWebView.
 * Nothing leaves the device: postShare keeps what was shared in UMSocialService.SHARED.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    /** 分享的开始和结果，stCode 200 为成功 */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
    }
}
