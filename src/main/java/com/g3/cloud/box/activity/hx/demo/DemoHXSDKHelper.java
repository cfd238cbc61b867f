/*
 * Concrete chat helper that supplies the preference-backed DemoHXSDKModel. It keeps the current
 * user's nickname in GCloudBoxApplication.currentUserNick and empties it again when reset clears
 * the login.
 */
package com.g3.cloud.box.activity.hx.demo;

import com.g3.cloud.box.activity.hx.controller.HXSDKHelper;
import com.g3.cloud.box.activity.hx.model.HXSDKModel;
import com.g3.cloud.box.application.GCloudBoxApplication;
import com.g3.cloud.box.been.UserInfo;

import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {

    @Override
    protected HXSDKModel createModel() {
        return new DemoHXSDKModel(appContext);
    }

    /**
     * 当前登录用户：用户名作为昵称
     */
    public void setUserinfo(UserInfo userinfo) {
        // A null user and a user without a username both give "", so currentUserNick is never
        // null.
        String nick = userinfo == null ? null : userinfo.getUsername();
        GCloudBoxApplication.currentUserNick = nick == null ? "" : nick;
    }

    /**
     * 登录前清除内存中的联系人（null）：联系人只存在UserDao里，内存中没有，无需清除
     */
    public void setContactListInfo(Map<String, UserInfo> contactListInfo) {
    }

    @Override
    protected void reset() {
        super.reset();
        setUserinfo(null);
    }
}
