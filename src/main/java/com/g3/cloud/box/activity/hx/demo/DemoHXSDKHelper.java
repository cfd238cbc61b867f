package com.g3.cloud.box.activity.hx.demo;

import com.g3.cloud.box.activity.hx.controller.HXSDKHelper;
import com.g3.cloud.box.activity.hx.db.UserDao;
import com.g3.cloud.box.activity.hx.model.HXSDKModel;
import com.g3.cloud.box.application.GCloudBoxApplication;
import com.g3.cloud.box.been.UserInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {
    /**
     * 当前登录用户
     */
    private UserInfo userinfo;
    /**
     * 内存中的联系人，key为用户id；null时从UserDao重新读取
     */
    private Map<String, UserInfo> contactListInfo;

    @Override
    protected HXSDKModel createModel() {
        return new DemoHXSDKModel(appContext);
    }

    /**
     * 保存当前登录用户，用户名作为昵称
     */
    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
        String nick = userinfo == null ? null : userinfo.getUsername();
        GCloudBoxApplication.currentUserNick = nick == null ? "" : nick;
    }

    /**
     * 设置内存中的联系人，null为清除
     */
    public synchronized void setContactListInfo(Map<String, UserInfo> contactListInfo) {
        this.contactListInfo = contactListInfo;
    }

    /**
     * 获取联系人（内存中没有时从数据库读取）
     */
    public synchronized Map<String, UserInfo> getContactListInfo() {
        if (contactListInfo == null) {
            contactListInfo = new LinkedHashMap<String, UserInfo>();
            for (UserInfo user : new UserDao(appContext).getContactList()) {
                contactListInfo.put(user.getId(), user);
            }
        }
        return contactListInfo;
    }

    @Override
    protected void reset() {
        super.reset();
        setUserinfo(null);
        setContactListInfo(null);
    }
}
