// Stand-in for the Easemob chat SDK (com.easemob): not the real library, only the members this app calls.
package com.easemob.chat;

/**
 * Chat notification options, kept by EMChatManager. Nothing here notifies; the settings are only kept.
 */
public class EMChatOptions {
    private boolean notificationEnable = true;
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;

    public void setNotificationEnable(boolean enable) {
        notificationEnable = enable;
    }

    public void setNoticeBySound(boolean sound) {
        noticeBySound = sound;
    }

    public void setNoticedByVibrate(boolean vibrate) {
        noticedByVibrate = vibrate;
    }
}
