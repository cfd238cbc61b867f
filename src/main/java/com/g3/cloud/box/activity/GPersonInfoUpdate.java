/*
 * Shows one client's details, read from the launching intent, and lets the user delete or edit
 * that client from a title popup menu. Deleting runs a request on a background thread. It reports
 * the server message to the handler as what -1, and on status "1" it also removes the local
 * UserDao row, posts EventDelClient and closes the screen. Editing opens GPersonInfoAdd, and
 * changed data returns through EventBus events. Those events redraw the avatar and post a what-0
 * message that refreshes all eight text fields. The activity registers with EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.g3.cloud.box.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.db.UserDao;
import com.g3.cloud.box.been.ActionItem;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.event.EventDelClient;
import com.g3.cloud.box.event.EventUpdateClient;
import com.g3.cloud.box.event.EventUpdateUrlClient;
import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.http.protocol.PersonInfoDelProtocol;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;
import com.g3.cloud.box.widget.CircleTransform;
import com.g3.cloud.box.widget.TitlePopup;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 编辑客户信息
 *
 */
public class GPersonInfoUpdate extends BaseActivity implements TitlePopup.OnItemOnClickListener {
    private Context context;
    private View view;
    private TitlePopup titlePopup;

    private ImageView ivPersonUpdateImage;//用户的头像
    private ImageView ivPersonInfoUrlup;

    private String token = "";
    private boolean isType = true;
    private TextView tvJobContentAdd;//职业
    private TextView tvNameContent;//姓名
    private TextView tvTheTelContent;//座机
    private TextView tvPhoneContent;//联系电话
    private TextView tvAreaContent;//区域
    private TextView tvAddress;//地址
    private TextView tvQQContent;//QQ
    private TextView tvMailboxContent;//邮箱

    private RelativeLayout relativeArea;//所属区域

    private String intentType;

    private PersonInfoDelProtocol personInfoDelProtocol;//子账户删除
    private ProgressDialog pd;
    private boolean progressShow;
    private UserInfo userinfo = null;//获得跳转过来userinfo

    private UserDao dao;

    /**
     * Position string from the intentPosition extra; it is only handed unchanged to EventDelClient
     * after a successful delete.
     */
    private String delPosition;

    /**
     * Shows the delete/edit popup anchored to the tapped view v.
     */
    @Override
    public void ivNext(View v) {
        titlePopup.show(v);
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        // Positions follow the order of the addAction calls in titlePopupData: 0 is delete and 1
        // is edit.
        switch (position) {
            case 0:
                //删除
                progressShow = true;
                // A new dialog is made for each delete. Handler case -1 dismisses it, and -1
                // messages are only sent from the thread started below, so pd is always set before
                // one arrives.
                pd = new ProgressDialog(this);
                pd.setCanceledOnTouchOutside(false);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        progressShow = false;
                    }
                });
                pd.setMessage("请求删除子账户...");
                pd.show();
                // The network call runs off the main thread, and the dialog and toast are only
                // touched through mHandler messages.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 发送请求，返回结果
                        personInfoDelProtocol = new PersonInfoDelProtocol();
                        // The client's id from the intent's UserInfo is the only key this code
                        // puts into map before pushString sends it.
                        map.put("userid", userinfo.getId());
                        ResultMessage msg = personInfoDelProtocol.pushString(map);
                        // Both branches send the same what -1 message with the server text. Only
                        // status "1" goes on to delete the local row, post EventDelClient with
                        // delPosition and finish.
                        if (msg.getStatus().equals("1")) {
                            Message message = Message.obtain();
                            message.obj = msg.getMessage();
                            message.what = -1;
                            mHandler.sendMessage(message);
                            //数据库删除
                            dao.delUserinfo(userinfo.getId());
                            //发送删除的id的事件
                            EventBus.getDefault().post(new EventDelClient(delPosition));
                            finish();
                        } else {
                            Message message = Message.obtain();
                            message.obj = msg.getMessage();
                            message.what = -1;
                            mHandler.sendMessage(message);
                        }
                    }
                }).start();
                break;
            case 1:
                //编辑
                Intent intent = new Intent(GPersonInfoUpdate.this, GPersonInfoAdd.class)
                        .putExtra("intentType", "intentUpdate")
                        .putExtra("intentObject", userinfo);

                startActivityForResult(intent, 290);
                break;
        }
    }

    @Override
    public void init() {
        // Reads the client and its list position from the intent. onCreate dereferences userinfo,
        // so this must run first, and a missing intentObject already fails at the toString log
        // below.
        userinfo = (UserInfo) getIntent().getSerializableExtra("intentObject");
        KLog.i("NNNNN", userinfo.toString());
        delPosition = getIntent().getStringExtra("intentPosition");

    }

    /**
     * Holds the last area pick from request 291; province keeps the fixed suffix appended to it.
     */
    private String province = "";
    private String city = "";
    private String area = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //区域选择
        if (requestCode == 291 && resultCode == 801 && data != null) {
            Bundle bundle = data.getExtras();
            StringBuffer sb = new StringBuffer();
            province = bundle.getString("province");
            province = province + "\u7701";
            city = bundle.getString("city");
            area = bundle.getString("area");
            sb.append(province);
            sb.append(city);
            sb.append(area);
            tvAreaContent.setText(sb.toString());
        }
        //头像
        if (requestCode == 290 && data != null && data.getStringExtra("urlFile") != null) {
            Glide.with(this).load(new File(data.getStringExtra("urlFile"))).transform(new CircleTransform(this)).into(ivPersonUpdateImage);
        }

    }


    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Case -1 ends the delete request by dismissing the dialog and showing the server message.
        // Case 0 redraws every field from an updated UserInfo.
        switch (msg.what) {
            case -1:
                pd.dismiss();
                Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 0:
                //更新后的用户信息

                UserInfo reuser= (UserInfo) msg.obj;
                tvNameContent.setText(reuser.getUsername());

                tvTheTelContent.setText(reuser.getUsertel());
                tvPhoneContent.setText(reuser.getUserphone());


                // Same area format as onCreate: province, city and area joined by single spaces,
                // so P, C and A show as "P C A".
                StringBuffer sb = new StringBuffer();
                sb.append(reuser.getProvince() + " ");
                sb.append(reuser.getCity() + " ");
                sb.append(reuser.getArea());
                tvAreaContent.setText(sb.toString());
                tvAddress.setText(reuser.getAddress());

                tvQQContent.setText(reuser.getUserqq());
                tvMailboxContent.setText(reuser.getUseremail());
                tvJobContentAdd.setText(reuser.getUserjob());

                break;


        }


    }

    /**
     * EventBus calls this on the main thread for each EventUpdateClient posted while this activity
     * is registered.
     */
    public void onEventMainThread(EventUpdateClient event) {
        //更新数据
        UserInfo userInfo = event.getUserInfo();
        // A path containing "upload/head/" is a server path and is prefixed with
        // HttpHelper.URL_BEATY. Any other value is loaded as a local file; null leaves the picture.
        if (userInfo.getHeadsculpture() != null && userInfo.getHeadsculpture().indexOf("upload/head/") >= 0) {
            Glide.with(this).load(HttpHelper.URL_BEATY + userInfo.getHeadsculpture())
                    .placeholder(R.mipmap.default_person_avatar)
                    .transform(new CircleTransform(this)).into(ivPersonUpdateImage);
        } else if (userInfo.getHeadsculpture() != null) {
            Glide.with(this).load(new File(userInfo.getHeadsculpture())).transform(new CircleTransform(this)).into(ivPersonUpdateImage);
        }

        // The avatar is redrawn first; handler case 0 then receives the same UserInfo and
        // refreshes the text fields.
        Message message = new Message();
        message.what = 0;
        message.obj = event.getUserInfo();
        mHandler.sendMessage(message);

    }

    /**
     * Replaces only the avatar, treating the URL as a local file path; a null URL leaves the
     * picture unchanged.
     */
    public void onEventMainThread(EventUpdateUrlClient event) {
        if(event.getUrl()!=null){
            Glide.with(this).load(new File(event.getUrl())).transform(new CircleTransform(this)).into(ivPersonUpdateImage);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflate(R.layout.g_person_info_update);
        setContentView(view);
        dao=new UserDao(this);
        // Registration here, paired with unregister in onDestroy, limits event delivery to the
        // lifetime of this screen.
        EventBus.getDefault().register(this);
        ivPersonUpdateImage = (ImageView) view.findViewById(R.id.iv_person_update_image);
        ivPersonInfoUrlup = (ImageView) view.findViewById(R.id.iv_person_info_url_up);
        //绑定数据
        tvJobContentAdd = (TextView) view.findViewById(R.id.tv_job_content_update);
        tvNameContent = (TextView) view.findViewById(R.id.tv_name_content_update);
        tvTheTelContent = (TextView) view.findViewById(R.id.tv_the_tel_content_update);
        tvPhoneContent = (TextView) view.findViewById(R.id.tv_the_phone_content_update);
        tvAreaContent = (TextView) view.findViewById(R.id.tv_area_content_update);
        tvAddress = (TextView) view.findViewById(R.id.tv_address_update);
        tvQQContent = (TextView) view.findViewById(R.id.tv_qq_content_update);
        tvMailboxContent = (TextView) view.findViewById(R.id.tv_mailbox_content_update);

        // userinfo comes from init(), and the fields are filled in the same way as handler case 0.
        tvNameContent.setText(userinfo.getUsername());

        tvTheTelContent.setText(userinfo.getUsertel());
        tvPhoneContent.setText(userinfo.getUserphone());

        StringBuffer sb = new StringBuffer();

        sb.append(userinfo.getProvince() + " ");
        sb.append(userinfo.getCity() + " ");
        sb.append(userinfo.getArea());
        tvAreaContent.setText(sb.toString());

        tvAddress.setText(userinfo.getAddress());

        tvQQContent.setText(userinfo.getUserqq());
        tvMailboxContent.setText(userinfo.getUseremail());
        tvJobContentAdd.setText(userinfo.getUserjob());

        //头像
        if (userinfo.getHeadsculpture() != null && userinfo.getHeadsculpture().indexOf("upload/head/") >= 0) {
            Glide.with(this).load(HttpHelper.URL_BEATY + userinfo.getHeadsculpture())
                    .placeholder(R.mipmap.default_person_avatar)
                    .transform(new CircleTransform(this)).into(ivPersonUpdateImage);
        }


        // The popup must exist and hold its two items before ivNext can show it.
        titlePopup = new TitlePopup(getApplicationContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.setItemOnClickListener(this);
        titlePopupData();

        initTitle(2, true, view, R.string.str_personal_information, new int[]{R.mipmap.selector_dian}, -1);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, EventBus no longer calls the onEventMainThread methods on this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Item order fixes the positions seen in onItemClick: delete is added first as 0, and edit
     * second as 1.
     */
    public void titlePopupData() {
        titlePopup.addAction(new ActionItem(this, "删除", R.mipmap.client_info_delete_1));
        titlePopup.addAction(new ActionItem(this, "编辑", R.mipmap.g_person_info_edit_2));
    }
}
