/*
 * Row holder for one SystemOrderMessage: it shows the item's username and phone and, when the row
 * is tapped, opens GStrongerInfoActivity with the current item as an extra.
 */
package com.g3.cloud.box.holder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.activity.strongerinfo.GStrongerInfoActivity;
import com.g3.cloud.box.been.SystemOrderMessage;

/**
 * 访客消息的Holder：姓名、电话，点击进入访客详情
 */
public class SystemOrderMessageHolder extends BaseHolder<SystemOrderMessage> {

    private TextView tvUsername;
    private TextView tvPhone;

    public SystemOrderMessageHolder(BaseActivity mActivity, SystemOrderMessage systemOrderMessage) {
        super(mActivity, systemOrderMessage);
    }

    @Override
    protected View initView() {
        View view = mActivity.inflate(R.layout.g_system_order_message_item);
        tvUsername = (TextView) view.findViewById(R.id.tv_order_message_username);
        tvPhone = (TextView) view.findViewById(R.id.tv_order_message_phone);
        // The whole row is the click target, and the holder itself is the listener through
        // BaseHolder's OnClickListener.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    protected void refreshView() {
        // The text views are assigned in initView, which the base constructor runs before this, so
        // they are set by the time data is applied.
        tvUsername.setText(t.getUsername());
        tvPhone.setText(t.getPhone());
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), GStrongerInfoActivity.class);
        // Sends t as it stands at click time, so after setData the tap opens the new item; the
        // receiving activity must read the same "SystemOrderMessage" key.
        intent.putExtra("SystemOrderMessage", t);
        mActivity.startActivity(intent);
    }
}
