/*
 * Login screen that pre-fills the username stored under "login_name" and checks both fields in
 * login(). When the typed name differs from that stored one, it clears application data and the
 * chat helper's contact list before calling startLogin. startLogin sets loggingIn, shows a
 * progress dialog whose cancel goes to LoginCancelListener, and runs LoginRunnable on a background
 * thread. loginChat hands the credentials to EMChatManager with a ChatLoginCallback, and
 * loadContacts runs LoadContactsRunnable on its own thread; each helper receives this activity.
 */
package com.g3.cloud.box.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.controller.HXSDKHelper;
import com.g3.cloud.box.activity.hx.demo.DemoHXSDKHelper;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.http.protocol.ContactProtocol;
import com.g3.cloud.box.http.protocol.LoginUserInfoProtocol;
import com.g3.cloud.box.utils.DataCleanManager;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.SPUtil;
import com.g3.cloud.box.widget.ClearEditText;

public class GLogin extends BaseActivity {

    private View contentView;
    private ClearEditText passwordInput;
    ClearEditText usernameInput;
    boolean loggingIn;
    ProgressDialog progressDialog;
    private String savedLoginName;

    UserInfo userInfo;
    LoginUserInfoProtocol loginUserInfoProtocol;
    ContactProtocol contactProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView=inflate(R.layout.g_login);
        setContentView(contentView);

        usernameInput = (ClearEditText)contentView.findViewById(R.id.edit_text_username);
        passwordInput= (ClearEditText)contentView.findViewById(R.id.edit_text_password);

        // Read once here; login() compares against this value, so it stays the same for the life
        // of this activity instance.
        savedLoginName=SPUtil.get(this,"login_name","").toString();
        usernameInput.setText(savedLoginName);
    }

    public void login(View view){

        // Both values are trimmed, so input of only spaces counts as empty, and surrounding spaces
        // are never passed to startLogin.
        String currentUsername = usernameInput.getText().toString().trim();
        String currentPassword = passwordInput.getText().toString().trim();
        KLog.i("GGGGG", currentUsername + "-" + savedLoginName);
        if (isEmpty(currentUsername)){
            Toast.makeText(this, "用户名不能空!", Toast.LENGTH_SHORT).show();
            usernameInput.requestFocus();
        } else if (isEmpty(currentPassword)) {
            Toast.makeText(this,"密码不能空!",Toast.LENGTH_SHORT).show();
            passwordInput.requestFocus();
        }else {
            // a different user is logging in: drop the previous user's cached data
            if (!currentUsername.equals(savedLoginName)) {
                KLog.i("GGGGG", currentUsername + "-" + savedLoginName);
                // Runs before startLogin, so the old data is gone before the login thread starts.
                // On a first run the stored name is "", so any non-empty username takes this path.
                // For example, stored "alice" and typed "bob" clears the data.
                DataCleanManager.cleanApplicationData(GLogin.this);
                ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactListInfo(null);
            }
            startLogin(currentUsername,currentPassword);
        }
    }

    public boolean isEmpty(String s){
        return TextUtils.isEmpty(s);
    }

    public void startLogin(String currentUsername, String currentPassword) {
        // Set before the dialog and thread exist, so the flag is already true when LoginRunnable
        // runs.
        loggingIn = true;
        progressDialog = new ProgressDialog(this);
        // Touches outside the dialog do nothing, but a back-press cancel still reaches
        // LoginCancelListener.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new LoginCancelListener(this));
        progressDialog.setMessage(getString(R.string.Is_landing));
        progressDialog.show();

        new Thread(new LoginRunnable(this, currentUsername, currentPassword)).start();
    }

    public void loginChat(String currentUsername, String currentPassword) {

        // call login method
        EMChatManager.getInstance().login(currentUsername, currentPassword, new ChatLoginCallback(this, currentUsername, currentPassword));
    }

    /**
     * Each call starts a separate thread, so calling it twice loads the contacts twice.
     */
    final void loadContacts() {
        new Thread(new LoadContactsRunnable(this)).start();
    }
}
