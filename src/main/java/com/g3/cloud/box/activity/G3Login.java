/*
 * Runs the login screen: it checks the two input fields and then, on a worker thread, sends the
 * name and password through LoginUserInfoProtocol and turns the returned JSON into a UserInfo,
 * whose fields it stores through SPUtil. It then logs into the Easemob chat service with the id
 * and password taken from that response. When the chat login succeeds, it remembers the typed
 * name, loads the chat conversations, starts a separate contact download that UserDao saves, and
 * opens GMain. The progressShow flag is cleared when the progress dialog is cancelled, and the
 * chat callbacks check it first, so a cancelled login is ignored.
 */
package com.g3.cloud.box.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.controller.HXSDKHelper;
import com.g3.cloud.box.activity.hx.db.UserDao;
import com.g3.cloud.box.activity.hx.demo.DemoHXSDKHelper;
import com.g3.cloud.box.application.GCloudBoxApplication;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.http.protocol.ContactProtocol;
import com.g3.cloud.box.http.protocol.LoginUserInfoProtocol;
import com.g3.cloud.box.utils.DataCleanManager;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.g3.cloud.box.widget.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class G3Login extends BaseActivity {
    private ClearEditText etUserName;
    private ClearEditText etPassword;
    private View view;
    private ProgressDialog pd;
    private String spUserName;
    /**
     * 用户信息协议
     */
    private LoginUserInfoProtocol userProtocol;
    /**
     * 好友列表协议
     */
    private ContactProtocol contactProtocol;
    /**
     * 登录进度框是否仍在显示（取消后为false）
     */
    private boolean progressShow;
    private UserInfo userinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflate(R.layout.g_login1);
        setContentView(view);
        etUserName = (ClearEditText) view.findViewById(R.id.edit_text_username);
        etPassword = (ClearEditText) view.findViewById(R.id.edit_text_password);
        // Last successfully used login name, or empty if there is none. It prefills the name field
        // and is compared in login() to tell whether the account is changing.
        spUserName = SPUtil.get(this, "login_name", "").toString();
        //自动填写用户名
        etUserName.setText(spUserName);
    }

    /**
     * 登入方法
     */
    public void login(View view) {
        String userName = etUserName.getText().toString().trim();
        String passWord = etPassword.getText().toString().trim();
        KLog.i("GGGGG", userName + "-" + spUserName);
        if (isEmpty(userName)) {
            Toast.makeText(G3Login.this, "用户名不能空!", Toast.LENGTH_SHORT).show();
            etUserName.requestFocus();
        } else if (isEmpty(passWord)) {
            Toast.makeText(G3Login.this, "密码不能空!", Toast.LENGTH_SHORT).show();
            etPassword.requestFocus();
        } else {
            // A name that differs from the remembered one, including the empty name on first run,
            // clears the application's local data and the cached contact list before the login
            // request is sent.
            if (!userName.equals(spUserName)) {
                KLog.i("GGGGG", userName + "-" + spUserName);
                DataCleanManager.cleanApplicationData(G3Login.this);
                DemoHXSDKHelper hx = (DemoHXSDKHelper) HXSDKHelper.getInstance();
                hx.setContactListInfo(null);
            }
            // Runs after any clearing above, whether the account changed or not.
            doLogin(userName, passWord);
        }
    }
    /**
     * 判断是否为空
     */
    public boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * 登入方法
     */
    public void doLogin(final String userName, final String password) {
        // Set before the dialog appears. Only the cancel listener below resets it, and both chat
        // callbacks return early once it is false.
        progressShow = true;
        pd = new ProgressDialog(this);
        // Touching outside the dialog does not cancel it, so progressShow turns false only through
        // an explicit cancel such as the back key.
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage(getString(R.string.Is_landing));
        pd.show();
        // The protocol call blocks, so the request and its parsing run off the UI thread and only
        // the failure toast is posted back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis() / 1000;
                // The shared map field carries the request parameters under the keys name and pwd.
                map.put("name", userName);
                map.put("pwd", password);
                userProtocol = new LoginUserInfoProtocol();
                final ResultMessage message = userProtocol.pushString(map);
                Gson gson = new Gson();
                JSONObject jsonObject = null;
                try {
                    // Expects a response shaped like {"data":{"rest_data":{...}}}. The inner
                    // object is mapped onto UserInfo by Gson, and any parse exception is only
                    // printed.
                    jsonObject = new JSONObject(message.getJson())
                            .optJSONObject("data").optJSONObject("rest_data");
                    userinfo = gson.fromJson(jsonObject.toString(), UserInfo.class);
                    KLog.i("GGGGG", userinfo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs both status "1" and a parsed user. In every other case the dialog
                // is dismissed on the UI thread and the server's message is shown.
                if (message.getStatus().equals("1") && userinfo != null) {
                    DemoHXSDKHelper hxHelper = (DemoHXSDKHelper) HXSDKHelper.getInstance();
                    hxHelper.setUserinfo(userinfo);
                    // Each profile field goes under its own key. The "id" value is read back later
                    // by initializeContacts as the userid parameter.
                    SPUtil.putAndApply(G3Login.this, "id", userinfo.getId());
                    SPUtil.putAndApply(G3Login.this, "usergroup", userinfo.getUsergroup());
                    SPUtil.putAndApply(G3Login.this, "userauth", userinfo.getUserauth());
                    SPUtil.putAndApply(G3Login.this, "parentid", userinfo.getParentid());
                    SPUtil.putAndApply(G3Login.this, "isadmin", userinfo.getIsadmin());
                    SPUtil.putAndApply(G3Login.this, "usercode", userinfo.getUsercode());
                    SPUtil.putAndApply(G3Login.this, "userName", userinfo.getUsername());
                    SPUtil.putAndApply(G3Login.this, "companyname", userinfo.getCompanyname());
                    SPUtil.putAndApply(G3Login.this, "userjob", userinfo.getUserjob());
                    SPUtil.putAndApply(G3Login.this, "createtime", userinfo.getCreatetime());
                    SPUtil.putAndApply(G3Login.this, "usertel", userinfo.getUsertel());
                    SPUtil.putAndApply(G3Login.this, "userphone", userinfo.getUserphone());
                    SPUtil.putAndApply(G3Login.this, "province", userinfo.getProvince());
                    SPUtil.putAndApply(G3Login.this, "area", userinfo.getArea());
                    SPUtil.putAndApply(G3Login.this, "city", userinfo.getCity());
                    SPUtil.putAndApply(G3Login.this, "address", userinfo.getAddress());
                    SPUtil.putAndApply(G3Login.this, "qq", userinfo.getUserqq());
                    SPUtil.putAndApply(G3Login.this, "useremail", userinfo.getUseremail());
                    // Stored as a complete address made by prefixing the relative head image path
                    // with HttpHelper.URL_BEATY.
                    SPUtil.putAndApply(G3Login.this, "headsculpture", HttpHelper.URL_BEATY + userinfo.getHeadsculpture());
                    // The chat login uses the id and password from the server response, not the
                    // typed values, and the progress dialog stays open until a chat callback runs.
                    loginEmchat(userinfo.getId(), userinfo.getPassword());
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(getApplicationContext(), message.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 环信登入方法
     */
    public void loginEmchat(final String username, final String password) {
        EMChatManager.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // If the dialog was cancelled, a successful chat login is dropped: no name is
                // saved and no screen is opened.
                if (!progressShow) {
                    return;
                }
                // 登陆成功，保存用户名密码
                SPUtil.putAndApply(G3Login.this, "login_name", etUserName.getText().toString().trim());
                GCloudBoxApplication.getInstance().setUserName(username);
                GCloudBoxApplication.getInstance().setPassword(password);

                // If loading conversations throws, the chat session is logged out, a failure toast
                // is shown and the method returns before navigation. initializeContacts starts its
                // own thread, so its errors never reach this catch.
                try {
                    // 加载所有本地会话
                    EMChatManager.getInstance().loadAllConversations();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(G3Login.this, "登陆成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                    //好友获取
                    initializeContacts();
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DemoHXSDKHelper.getInstance().logout(true, null);
                            Toast.makeText(getApplicationContext(),
                                    R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // 更新当前用户的nickname
                EMChatManager.getInstance().updateCurrentUserNick(GCloudBoxApplication.currentUserNick.trim());
                // The dialog is dismissed only while the activity is not finishing and the dialog
                // is still showing.
                if (!G3Login.this.isFinishing() && pd.isShowing()) {
                    pd.dismiss();
                }
                // 进入主页面
                Intent intent = new Intent(G3Login.this,
                        GMain.class);
                startActivity(intent);
                // Finishing removes the login screen, so the back key from GMain does not return
                // here.
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                // A cancelled login also ignores errors. Otherwise the toast adds the error code
                // and message to the localized failure text, for example the failure text followed
                // by 204 and the message.
                if (!progressShow) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + code + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 好友获取
     */
    private void initializeContacts() {
        // Runs on its own thread, independent of navigation to GMain, so a failed contact download
        // does not undo the login.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the "id" stored by doLogin, falling back to "-1" if no id was stored.
                map.put("userid", SPUtil.get(G3Login.this, "id", "-1"));
                contactProtocol = new ContactProtocol();
                final ResultMessage message = contactProtocol.pushString(map);
                try {
                    JSONArray jsonArray;
                    // With status "1", the response {"data":{"rest_data":[...]}} is read as a list
                    // of UserInfo through a TypeToken and handed to UserDao. Any other status
                    // saves nothing, and exceptions are only printed.
                    if (message.getStatus().equals("1")) {
                        UserDao userDao = new UserDao(G3Login.this);
                        Gson gson = new Gson();
                        String json = message.getJson();
                        JSONObject jsonObject = new JSONObject(json).optJSONObject("data");
                        jsonArray = jsonObject.optJSONArray("rest_data");
                        List<UserInfo> contactInfo = gson.fromJson(jsonArray.toString(), new TypeToken<List<UserInfo>>() {
                        }.getType());
                        userDao.saveContactListInfo(contactInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
