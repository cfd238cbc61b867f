/*
 * Abstract store for three chat switches (new-message notification, sound and vibration), each as
 * a getter and setter pair. HXSDKHelper.onInit reads the getters.
 */
package com.g3.cloud.box.activity.hx.model;

/**
 * 环信设置的存取（新消息通知、声音、震动）
 */
public abstract class HXSDKModel {

    public abstract boolean getSettingMsgNotification();

    public abstract void setSettingMsgNotification(boolean enabled);

    public abstract boolean getSettingMsgSound();

    public abstract void setSettingMsgSound(boolean enabled);

    public abstract boolean getSettingMsgVibrate();

    public abstract void setSettingMsgVibrate(boolean enabled);
}
