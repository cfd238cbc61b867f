/*
 * Runs GLogin's server login on a worker thread. It puts name and pwd into login's shared map,
 * sends them with LoginUserInfoProtocol, and parses data.rest_data into login.userInfo. A parsed
 * user is given to the chat helper, saved to SharedPreferences and used for loginChat. Otherwise
 * the dialog is dismissed and the server message is toasted on the UI thread.
 */
package com.g3.cloud.box.activity;

import android.content.Context;
import android.widget.Toast;

import com.g3.cloud.box.activity.hx.controller.HXSDKHelper;
import com.g3.cloud.box.activity.hx.demo.DemoHXSDKHelper;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.http.protocol.LoginUserInfoProtocol;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * GLogin的服务器登录（子线程）：成功则保存用户信息并登录环信，失败则提示服务器的消息
 */
class LoginRunnable implements Runnable {
    private final GLogin login;
    private final String username;
    private final String password;

    LoginRunnable(GLogin login, String username, String password) {
        this.login = login;
        this.username = username;
        this.password = password;
    }

    @Override
    public void run() {
        // This is BaseActivity's shared map, so these entries stay in it for later requests sent
        // with the same map.
        login.map.put("name", username);
        login.map.put("pwd", password);
        login.loginUserInfoProtocol = new LoginUserInfoProtocol();
        final ResultMessage message = login.loginUserInfoProtocol.pushString(login.map);
        // Cleared first so a user from an earlier attempt cannot be reused when this attempt
        // fails.
        login.userInfo = null;
        if (message.getStatus().equals("1")) {
            try {
                JSONObject restData = new JSONObject(message.getJson())
                        .optJSONObject("data").optJSONObject("rest_data");
                // If parsing fails, userInfo stays null and the failure branch below runs.
                login.userInfo = new Gson().fromJson(restData.toString(), UserInfo.class);
                KLog.i("GGGGG", login.userInfo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (login.userInfo != null) {
            ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setUserinfo(login.userInfo);
            saveUserInfo(login, login.userInfo);
            // The chat login uses the server-returned id and password, not the typed credentials.
            login.loginChat(login.userInfo.getId(), login.userInfo.getPassword());
        } else {
            login.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    login.progressDialog.dismiss();
                    // The server's message is shown even when the status was "1" but parsing
                    // failed.
                    Toast.makeText(login.getApplicationContext(), message.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 用户信息存入SharedPreferences（与G3Login相同的键）
     */
    private static void saveUserInfo(Context ctx, UserInfo userinfo) {
        // The "id" key is what GMyCollection, GMyMembers and LoadContactsRunnable later read as
        // the user id.
        SPUtil.putAndApply(ctx, "id", userinfo.getId());
        SPUtil.putAndApply(ctx, "usergroup", userinfo.getUsergroup());
        SPUtil.putAndApply(ctx, "userauth", userinfo.getUserauth());
        SPUtil.putAndApply(ctx, "parentid", userinfo.getParentid());
        SPUtil.putAndApply(ctx, "isadmin", userinfo.getIsadmin());
        SPUtil.putAndApply(ctx, "usercode", userinfo.getUsercode());
        SPUtil.putAndApply(ctx, "userName", userinfo.getUsername());
        SPUtil.putAndApply(ctx, "companyname", userinfo.getCompanyname());
        SPUtil.putAndApply(ctx, "userjob", userinfo.getUserjob());
        SPUtil.putAndApply(ctx, "createtime", userinfo.getCreatetime());
        SPUtil.putAndApply(ctx, "usertel", userinfo.getUsertel());
        SPUtil.putAndApply(ctx, "userphone", userinfo.getUserphone());
        SPUtil.putAndApply(ctx, "province", userinfo.getProvince());
        SPUtil.putAndApply(ctx, "area", userinfo.getArea());
        SPUtil.putAndApply(ctx, "city", userinfo.getCity());
        SPUtil.putAndApply(ctx, "address", userinfo.getAddress());
        SPUtil.putAndApply(ctx, "qq", userinfo.getUserqq());
        SPUtil.putAndApply(ctx, "useremail", userinfo.getUseremail());
        // Only the avatar gets the base URL prepended, so the stored value is a full address. The
        // other fields are stored as returned.
        SPUtil.putAndApply(ctx, "headsculpture", HttpHelper.URL_BEATY + userinfo.getHeadsculpture());
    }
}
