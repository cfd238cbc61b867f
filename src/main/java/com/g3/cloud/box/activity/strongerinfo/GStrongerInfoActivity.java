/*
 * Detail screen for the person in a SystemOrderMessage intent extra, showing their name, phone and
 * email. From here the user can flip a resolved/communicated state, dial the phone, open the chat,
 * view a state screen or edit a remark. Remark text arriving in an EventBus
 * EventEditStrongerRemarkClient event replaces the shown remark, so the activity registers in
 * onCreate and unregisters in onDestroy. ButterKnife binds the views after the layout is set and
 * before any view field is used.
 */
package com.g3.cloud.box.activity.strongerinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.activity.hx.activity.ChatActivity;
import com.g3.cloud.box.activity.strongerstate.GStrongerStateInfoActivity;
import com.g3.cloud.box.activity.stronggerremark.GStrongerRemarkActivity;
import com.g3.cloud.box.been.SystemOrderMessage;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.event.EventEditStrongerRemarkClient;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.widget.CircleTransform;
import com.g3.cloud.box.widget.SwitchButton;

import de.greenrobot.event.EventBus;

public class GStrongerInfoActivity extends BaseActivity {
    @InjectView(R.id.tv_stronger_info_commsate)//沟通状态文字
            TextView tvStrongerInfoCommsate;
    @InjectView(R.id.tv_stronger_info_remark)//备注名文字
            TextView tvStrongerInfoRemark;
    @InjectView(R.id.tv_stronger_info_username)//昵称
            TextView tvStrongerInfoUsername;
    @InjectView(R.id.iv_stronger_info_commsate)//沟通状态图标
            ImageView ivStrongerInfoCommsate;
    @InjectView(R.id.iv_stronger_info_callphone)//打电话图标
            ImageView ivStrongerInfoCallPhone;
    @InjectView(R.id.tv_stronger_info_tellphone)//电话号码
            TextView tvStrongerInfoTellphone;
    @InjectView(R.id.tv_stronger_info_email)//邮箱
            TextView tvStrongerInfoEmail;
    @InjectView(R.id.sb_stronger_stateswitch)//开关
            SwitchButton sbStrongerStateswitch;
    @InjectView(R.id.tv_stronger_info_send_message)//发送信息文字
            TextView tvStrongerInfoSendMessage;

    private SystemOrderMessage orderMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because initView reads orderMsg without a null check.
        orderMsg = (SystemOrderMessage) getIntent().getSerializableExtra("SystemOrderMessage");
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        // The layout is inflated by hand because the root view goes to setContentView and to
        // initTitle.
        View view = View.inflate(GStrongerInfoActivity.this,
                R.layout.activity_gstronger_info, null);
        setContentView(view);
        // Injection must follow setContentView, since it finds the views in the activity's
        // content.
        ButterKnife.inject(GStrongerInfoActivity.this);
        initTitle(1, true, view, R.string.str_title_stronger_detailinfo, null, -1);
        //赋值
        tvStrongerInfoUsername.setText(orderMsg.getUsername());
        tvStrongerInfoTellphone.setText(orderMsg.getPhone());
        tvStrongerInfoEmail.setText(orderMsg.getEmail());
        LinearLayout ll_stronger_state = (LinearLayout) findViewById(R.id.ll_stronger_state);
        // This image view is found directly rather than injected, and it always shows the same
        // fixed image cropped to a circle.
        iv_userImg = (ImageView) findViewById(R.id.iv_userimg);
        Glide.with(GStrongerInfoActivity.this).load(R.mipmap.stronger).transform(new
                CircleTransform(GStrongerInfoActivity.this)).into(iv_userImg);
        setListener(ll_stronger_state);
    }

    /**
     * EventBus calls this on the main thread for each EventEditStrongerRemarkClient posted while
     * the activity is registered, so it can set view text directly.
     */
    public void onEventMainThread(EventEditStrongerRemarkClient event) {
        String remark = event.getRemark();
        KLog.e(remark);
        tvStrongerInfoRemark.setText(remark);
    }

    ImageView iv_userImg;

    private void setListener(LinearLayout ll_stronger_state) {
        ll_stronger_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state row opens GStrongerStateInfoActivity with no extras.
                startActivity(new Intent(GStrongerInfoActivity.this,
                        GStrongerStateInfoActivity.class));
            }
        });
        sbStrongerStateswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the resolved icon and the "已解决" label, and unchecked shows the
                // communicated icon and the "已沟通" label.
                if (isChecked) {
                    ivStrongerInfoCommsate.setImageResource(R.mipmap.stronger_state_ok);
                    tvStrongerInfoCommsate.setText("已解决");
                } else {
                    ivStrongerInfoCommsate.setImageResource(R.mipmap.stronger_state_comm);
                    tvStrongerInfoCommsate.setText("已沟通");
                }
            }
        });
        ivStrongerInfoCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read back from the shown text, so it is orderMsg.getPhone()
                // trimmed.
                String phone = tvStrongerInfoTellphone.getText().toString().trim();//电话号码
                // The pattern accepts exactly 11 digits: a 1, then 3, 5 or 8, then nine digits.
                // For example, 13812345678 passes, while 14712345678 and 1381234567 fail.
                String telRegex = "[1][358]\\d{9}";//验证电话号码的正则表达式
                if (phone == null || !phone.matches(telRegex)) {
                    Toast.makeText(GStrongerInfoActivity.this, "号码有误,无法拨出", Toast
                            .LENGTH_SHORT).show();
                } else {
                    // 用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + phone));
                    // ACTION_CALL dials at once and needs the CALL_PHONE permission; without it,
                    // startActivity throws a SecurityException.
                    startActivity(intent);
                }
            }
        });

        //发送消息
        tvStrongerInfoSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is set on the UserInfo that is passed to ChatActivity as
                // "intentUser".
                UserInfo userinfo = new UserInfo();
                userinfo.setUsername(orderMsg.getUsername());
                startActivity(new Intent(GStrongerInfoActivity.this,
                        ChatActivity.class).putExtra("intentUser", userinfo)
                );
                // Finishing here removes this screen from the back stack, so going back from the
                // chat skips it.
                finish();
            }
        });
    }

    /**
     * The generated injector also binds this method. It opens the remark editor with the current
     * remark text passed as the "remark" extra.
     */
    @OnClick(R.id.tv_stronger_info_remark)
    public void onClick() {
        Intent intent = new Intent(GStrongerInfoActivity.this,
                GStrongerRemarkActivity.class);
        intent.putExtra("remark", tvStrongerInfoRemark.getText().toString());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering drops the bus's reference to this activity, so no remark events reach it
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
