/*
 * Shows a contact passed in the launching Intent. From it the user can call the contact, open a
 * chat, add the contact to the client, buyer or supplier list, or remove them from one. Each add
 * or remove starts a new thread that fetches a token with GetToKenProtocol, sends the add or
 * delete request with that token, and on status "1" updates the local UserDao. That thread then
 * sends one Message to mHandler. onHandleMessage closes the latest progress dialog and toasts the
 * message text. intentModule decides which rows are visible, and ivNext sets the type and name
 * that the removal thread reads.
 */
package com.g3.cloud.box.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.activity.ChatActivity;
import com.g3.cloud.box.activity.hx.db.UserDao;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.event.EventClient;
import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.http.protocol.AddClinetProtocol;
import com.g3.cloud.box.http.protocol.DelClinetProtocol;
import com.g3.cloud.box.http.protocol.GetToKenProtocol;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.utils.SPUtil;
import com.g3.cloud.box.widget.CircleTransform;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户详情
 */
public class GClientInfo extends BaseActivity implements View.OnClickListener {
    private ImageView clientInfoImage, clientInfoLogo, clientInfoLogo1;
    private RelativeLayout relativeClient, relativeBuy, relativeSupply, relativeMessage;
    private TextView tvClientInfoName, tvClientInfoJob, tvClientInfoArea, tvClientInfoCompany,
            tvClientInfoTel, tvClientInfoPhone, tvClientInfoQQ, tvClientInfoMailbox;
    /**
     * The contact shown on this screen, read from the "intentUser" extra. Every request sends its
     * id as "uid", and the local DAO is updated under that id.
     */
    private UserInfo userinfo;
    /**
     * Name of the launching screen. The value "GClientManagement" keeps the message row and logos
     * and hides the add-as-client row. Any other value hides the message row, both logos and the
     * buyer and supplier rows instead.
     */
    private String intentModule;
    /**
     * Replaced with a new instance at the start of every background request, like the two protocol
     * fields below, so each request uses its own protocol object.
     */
    public GetToKenProtocol getTokenProtocol;
    private String token = "";
    public AddClinetProtocol addClinetProtocol;
    public DelClinetProtocol delClinetProtocol;
    /**
     * Set by ivNext to PT, QGS or GYS. The removal thread reads it both for the server request and
     * to choose the local update.
     */
    public String type = "";//客户类型
    public String name = "";//客户或求购或供应商
    /**
     * Holds the most recently created progress dialog. onHandleMessage dismisses whichever dialog
     * is current when a message arrives.
     */
    private ProgressDialog pd;
    /**
     * True from when a progress dialog is shown until the user cancels it. Touches outside the
     * dialog do not cancel it, so only the back key can clear this flag.
     */
    private boolean progressShow;
    /**
     * Local contact store created in onCreate, before any listener is attached, so every request
     * thread finds it set.
     */
    private UserDao dao;

    /**
     * Reads the two extras that onCreate dereferences directly, so the launching Intent must carry
     * both "intentUser" and "intentModule".
     */
    @Override
    protected void init() {
        //获取用户信息
        userinfo = (UserInfo) getIntent().getSerializableExtra("intentUser");
        intentModule = getIntent().getStringExtra("intentModule");
    }


    /**
     * 删除从客户列表跳转的弹出框
     */
    public Dialog buildDialog(String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认从" + name + "列表移除用户?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removal only runs when the screen was opened from client management. From any
                // other screen, confirming just closes the dialog.
                if (intentModule.equals("GClientManagement")) {
                    progressShow = true;
                    pd = new ProgressDialog(GClientInfo.this);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setOnCancelListener(
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    progressShow = false;
                                }
                            });
                    pd.setMessage("请求移除出" + name + "列表...");
                    pd.show();
                    // Network calls run off the main thread. Results reach the UI only through
                    // mHandler, never by touching views directly.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getTokenProtocol = new GetToKenProtocol();
                            Map<String, Object> map = new HashMap<String, Object>();// 每个请求用自己的参数和token
                            //请求token
                            map.put("userid", SPUtil.get(GClientInfo.this, "id", ""));
                            // The token is requested for the same action path the add buttons use.
                            // actionUrl stays in the map and is sent along with the delete
                            // request.
                            map.put("actionUrl", "/userInfoController/saveUserinfoType.action");
                            String token = getTokenProtocol.pullString(map);
                            delClinetProtocol = new DelClinetProtocol();
                            //请求删除从客户列表
                            map.put("userid", SPUtil.get(GClientInfo.this, "id", ""));
                            map.put("uid", userinfo.getId());
                            map.put("type", type);
                            map.put("token", token);
                            ResultMessage message = delClinetProtocol.pushString(map);
                            // Status "1" counts as success. Any other status sends the server's
                            // message text to the toast, and the screen stays open.
                            if (message.getStatus().equals("1")) {
                                //获取成功
                                if (type.equals("PT")){
                                    dao.deleteContact(userinfo.getId());//移除（本地）删除联系人
                                }else {
                                    dao.saveUserInfoType(userinfo.getId(), type, "N");
                                }
                                // Posts the changed contact as an EventClient on the default
                                // EventBus. Only removal and the add-as-client button post this
                                // event.
                                EventBus.getDefault().post(
                                        new EventClient(
                                                userinfo));
                                Message msg = Message.obtain();
                                msg.obj = "成功移除出" + name + "列表";
                                mHandler.sendMessage(msg);
                                // Finishes right after queuing the success message, so the toast
                                // is shown by mHandler while the screen closes.
                                finish();
                            } else {
                                Message msg = Message.obtain();
                                msg.obj = message.getMessage();
                                mHandler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            }
        });
        // Cancel only shows a toast. No request is sent and no progress dialog is created.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(GClientInfo.this, "取消操作", Toast.LENGTH_SHORT).show();
            }
        });
        return builder.create();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        pd.dismiss();
        Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflate(R.layout.g_client_info);
        setContentView(view);
        dao = new UserDao(this);

        // Taps on the phone, mobile and message rows are routed by view id to onClick below.
        view.findViewById(R.id.iv_phone).setOnClickListener(this);
        view.findViewById(R.id.iv_mobile).setOnClickListener(this);
        view.findViewById(R.id.relative_clinet_info_message).setOnClickListener(this);

        clientInfoImage = (ImageView) view.findViewById(R.id.client_info_image);
        clientInfoLogo = (ImageView) view.findViewById(R.id.client_info_logo);//求购商,供应商
        clientInfoLogo1 = (ImageView) view.findViewById(R.id.client_info_logo1);//求购商,供应商
        relativeClient = (RelativeLayout) view.findViewById(R.id.relative_client);
        relativeBuy = (RelativeLayout) view.findViewById(R.id.relative_buy);
        relativeSupply = (RelativeLayout) view.findViewById(R.id.relative_supply);
        relativeMessage = (RelativeLayout) view.findViewById(R.id.relative_clinet_info_message);

        tvClientInfoName = (TextView) view.findViewById(R.id.tv_client_info_name);//用户名
        tvClientInfoJob = (TextView) view.findViewById(R.id.tv_client_info_job);//职位
        tvClientInfoArea = (TextView) view.findViewById(R.id.tv_client_info_area);//地址
        tvClientInfoCompany = (TextView) view.findViewById(R.id.tv_client_info_company);//公司
        tvClientInfoTel = (TextView) view.findViewById(R.id.tv_client_info_tel);
        tvClientInfoPhone = (TextView) view.findViewById(R.id.tv_client_info_phone);
        tvClientInfoQQ = (TextView) view.findViewById(R.id.tv_client_info_qq);//QQ
        tvClientInfoMailbox = (TextView) view.findViewById(R.id.tv_client_info_mailbox);//邮箱

        //客户基本信息
        tvClientInfoName.setText(userinfo.getUsername());//用户名
        tvClientInfoJob.setText(userinfo.getUserjob());//职位
        // Joins province, city, area and street address with no separator between them.
        tvClientInfoArea.setText(userinfo.getProvince() + userinfo.getCity() + userinfo.getArea() + userinfo.getAddress());//地址
        tvClientInfoCompany.setText(userinfo.getCompanyname());//公司
        tvClientInfoTel.setText(userinfo.getUsertel());
        tvClientInfoPhone.setText(userinfo.getUserphone());
        tvClientInfoQQ.setText(userinfo.getUserqq());//QQ
        tvClientInfoMailbox.setText(userinfo.getUseremail());//邮箱
        // A non-empty avatar path is loaded from the server with the default avatar as
        // placeholder. Otherwise the bundled default avatar is drawn. Both are cropped round by
        // CircleTransform.
        if (userinfo.getHeadsculpture() != null && !userinfo.getHeadsculpture().equals("")) {
            String url = userinfo.getHeadsculpture();
            // substring(18) removes the first 18 characters, the length of this prefix. For
            // example, "D:/g3box_resource/img/a.png" becomes "img/a.png", which is then appended
            // to HttpHelper.URL_BEATY.
            if (url.contains("D:/g3box_resource/")) {
                url = url.substring(18);
            }
            Glide.with(this)
                    .load(HttpHelper.URL_BEATY + url)
                    .placeholder(R.mipmap.default_person_avatar)
                    .transform(new CircleTransform(this))
                    .into(clientInfoImage);
            KLog.e(url);
        } else {
            Glide.with(this)
                    .load(R.mipmap.default_person_avatar)
                    .transform(new CircleTransform(this))
                    .into(clientInfoImage);
        }
        // From client management the contact is already a client, so only the add-as-client row is
        // hidden. From anywhere else the logos, the message row and the buyer and supplier rows
        // are hidden.
        if (intentModule.equals("GClientManagement")) {//客户列表跳转
            relativeClient.setVisibility(View.GONE);
        } else {
            clientInfoLogo.setVisibility(View.GONE);
            clientInfoLogo1.setVisibility(View.GONE);
            relativeMessage.setVisibility(View.GONE);

            relativeBuy.setVisibility(View.GONE);
            relativeSupply.setVisibility(View.GONE);
        }
        // Listeners are attached to all three add rows, including ones hidden above. A view set to
        // GONE cannot be tapped, so those listeners never fire.
        initListnener();
        // A contact already flagged "Y" as a buyer loses the add-to-buyer row, and its logo shows
        // the buyer image. getIsqgs must not return null here.
        if (userinfo.getIsqgs().equals("Y")) {//是否显示求购商
            relativeBuy.setVisibility(View.GONE);
            clientInfoLogo.setBackgroundResource(R.mipmap.mycgs);
        }
        // Same rule for suppliers: flag "Y" hides the add-to-supplier row and sets the supplier
        // image on the second logo.
        if (userinfo.getIsgys().equals("Y")) {//是否显示供应商
            relativeSupply.setVisibility(View.GONE);
            clientInfoLogo1.setBackgroundResource(R.mipmap.mygys);
        }
        // From client management the title is set with mode 3 and a delete-icon array. Otherwise
        // it uses mode 1 with no icons.
        if (intentModule.equals("GClientManagement")) {
            initTitle(3, true, view, R.string.str_title_client_info, new int[]{R.mipmap.client_info_delete}, -1);
        } else {
            initTitle(1, true, view, R.string.str_title_client_info, null, -1);
        }
    }

    /**
     * 新增功能按钮监听
     */
    public void initListnener() {
        //求购方
        relativeBuy.setOnClickListener(new View.OnClickListener() {
            // All three add rows share one flow: show a progress dialog, then on a new thread
            // fetch a token, send AddClinetProtocol with a type, and report one message. Only the
            // type and the local update on success differ between them.
            @Override
            public void onClick(View v) {
                progressShow = true;
                pd = new ProgressDialog(GClientInfo.this);
                pd.setCanceledOnTouchOutside(false);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        progressShow = false;
                    }
                });
                pd.setMessage("请求加入求购商...");
                pd.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getTokenProtocol = new GetToKenProtocol();//从新请求token
                        Map<String, Object> map = new HashMap<String, Object>();// 每个请求用自己的参数和token
                        map.put("userid", SPUtil.get(GClientInfo.this, "id", ""));
                        map.put("actionUrl", "/userInfoController/saveUserinfoType.action");
                        // The token is fetched first on this thread and is put into the same map
                        // that the add request then sends.
                        String token = getTokenProtocol.pullString(map);
                        addClinetProtocol = new AddClinetProtocol();//请求增加客户资料
                        map.put("userid", SPUtil.get(GClientInfo.this, "id", ""));
                        map.put("uid", userinfo.getId());
                        // QGS picks the buyer list both on the server and in the local flag
                        // written on success.
                        map.put("type", "QGS");//加入求购
                        map.put("token", token);
                        ResultMessage resultMessage = addClinetProtocol.pushString(map);
                        if (resultMessage.getStatus().equals("1")) {
                            dao.saveUserInfoType(userinfo.getId(), "QGS", "Y");//Y加入，N移除
                            Message msg = Message.obtain();
                            msg.obj = "成功加入求购商列表";
                            mHandler.sendMessage(msg);
                            finish();
                        } else {
                            Message msg = Message.obtain();
                            msg.obj = resultMessage.getMessage();
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            }
        });

        //供应方
        relativeSupply.setOnClickListener(new View.OnClickListener() {
            // Same flow as the buyer row, with type GYS and the supplier flag set to "Y" locally.
            @Override
            public void onClick(View v) {
                progressShow = true;
                pd = new ProgressDialog(GClientInfo.this);
                pd.setCanceledOnTouchOutside(false);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        progressShow = false;
                    }
                });
                pd.setMessage("请求加入供应商...");
                pd.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getTokenProtocol = new GetToKenProtocol();//从新请求token
                        Map<String, Object> map = new HashMap<String, Object>();// 每个请求用自己的参数和token
                        map.put("userid", SPUtil.get(GClientInfo.this, "id", ""));
                        map.put("actionUrl", "/userInfoController/saveUserinfoType.action");
                        String token = getTokenProtocol.pullString(map);
                        addClinetProtocol = new AddClinetProtocol();//请求增加客户资料
                        map.put("userid", SPUtil.get(GClientInfo.this, "id", ""));
                        map.put("uid", userinfo.getId());
                        map.put("type", "GYS");//加入“供应商”
                        map.put("token", token);
                        ResultMessage resultMessage = addClinetProtocol.pushString(map);
                        if (resultMessage.getStatus().equals("1")) {
                            dao.saveUserInfoType(userinfo.getId(), "GYS", "Y");
                            Message msg = Message.obtain();
                            msg.obj = "成功加入供应商列表";
                            mHandler.sendMessage(msg);
                            finish();
                        } else {
                            Message msg = Message.obtain();
                            msg.obj = resultMessage.getMessage();
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            }
        });

        //客户
        relativeClient.setOnClickListener(new View.OnClickListener() {
            // Same flow again with type PT. On success the whole contact is inserted locally
            // instead of setting a flag.
            @Override
            public void onClick(View v) {
                progressShow = true;
                pd = new ProgressDialog(GClientInfo.this);
                pd.setCanceledOnTouchOutside(false);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        progressShow = false;
                    }
                });
                pd.setMessage("请求加入客户...");
                pd.show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getTokenProtocol = new GetToKenProtocol();//从新请求token
                        Map<String, Object> map = new HashMap<String, Object>();// 每个请求用自己的参数和token
                        map.put("userid", SPUtil.get(GClientInfo.this, "id", ""));
                        map.put("actionUrl", "/userInfoController/saveUserinfoType.action");
                        String token = getTokenProtocol.pullString(map);
                        addClinetProtocol = new AddClinetProtocol();//请求增加客户资料
                        map.put("userid", SPUtil.get(GClientInfo.this, "id", ""));
                        map.put("uid", userinfo.getId());
                        map.put("type", "PT");//加入“客户”
                        map.put("token", token);
                        ResultMessage resultMessage = addClinetProtocol.pushString(map);
                        if (resultMessage.getStatus().equals("1")) {
                            // Inserts the full UserInfo rather than a flag, then posts EventClient
                            // as removal does. The buyer and supplier adds do not post it.
                            dao.insertUserinfo(userinfo);
                            EventBus.getDefault().post(
                                    new EventClient(
                                            userinfo));
                            Message msg = Message.obtain();
                            msg.obj = "成功加入客户列表";
                            mHandler.sendMessage(msg);
                            finish();
                        } else {
                            Message msg = Message.obtain();
                            msg.obj = resultMessage.getMessage();
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Maps the "intentType" extra to the type code and display name the removal dialog uses:
     * "client" to PT/客户, "buying" to QGS/求购商, "suppliers" to GYS/供应商. Any other value leaves both
     * unchanged, initially empty strings.
     */
    @Override
    public void ivNext(View view) {
        /**
         *type:[PT/QGS/GYS]（QGS：求购商 GYS：供应商 PT：普通客户）
         */
        switch (getIntent().getStringExtra("intentType")) {
            case "client":
                type = "PT";
                name = "客户";
                break;
            case "buying":
                type = "QGS";
                name = "求购商";
                break;
            case "suppliers":
                type = "GYS";
                name = "供应商";
                break;
        }
        // A new dialog is built on every call, so its title and the thread it starts always use
        // the latest type and name.
        buildDialog(name).show();
    }

    @Override
    public void onClick(View v) {
        // Both call rows dial the trimmed text currently shown in the matching field. ACTION_CALL
        // places the call directly and needs the CALL_PHONE permission.
        switch (v.getId()) {
            case R.id.iv_phone:
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvClientInfoTel.getText().toString().trim()));
                startActivity(intent);
                break;
            case R.id.iv_mobile:
                Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvClientInfoPhone.getText().toString().trim()));
                startActivity(intent1);
                break;
            // Opens ChatActivity with the same contact under "intentUser" and request code 292,
            // then finishes this screen.
            case R.id.relative_clinet_info_message:
                //发送消息
                startActivityForResult(new Intent(this, ChatActivity.class).putExtra("intentUser", userinfo), 292);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
