/*
 * Worker-thread job for GLogin that requests the contact list using only the user id, then saves
 * the parsed UserInfo list through UserDao. A status other than "1" ends the job with nothing
 * saved. Any exception while parsing or saving is only logged.
 */
package com.g3.cloud.box.activity;

import com.g3.cloud.box.activity.hx.db.UserDao;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.http.protocol.ContactProtocol;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GLogin的好友获取（子线程）：服务器的联系人存入UserDao
 */
class LoadContactsRunnable implements Runnable {
    private final GLogin login;

    LoadContactsRunnable(GLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        // 只发送userid（不带登录用的name、pwd）
        Map<String, Object> params = new HashMap<String, Object>();
        // A separate map, so the login's name and pwd entries are not sent. The id defaults to
        // "-1" if none is stored.
        params.put("userid", SPUtil.get(login, "id", "-1"));
        // The protocol is stored on GLogin's field before use.
        login.contactProtocol = new ContactProtocol();
        ResultMessage message = login.contactProtocol.pushString(params);
        // Returns on any status other than "1" without touching stored contacts.
        if (!message.getStatus().equals("1")) {
            return;
        }
        try {
            // If "data" is missing, optJSONObject returns null and the call throws, which the
            // catch below only logs.
            JSONArray jsonArray = new JSONObject(message.getJson()).optJSONObject("data").optJSONArray("rest_data");
            List<UserInfo> contactInfo = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<UserInfo>>() {
            }.getType());
            new UserDao(login).saveContactListInfo(contactInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
