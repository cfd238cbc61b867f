/*
 * Shows one member as a row with a name and a round avatar built from the bound UserInfo; taps do
 * nothing. A ListView can be handed in through setListView and is kept in a public field, but the
 * row code here does not read it.
 */
package com.g3.cloud.box.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.widget.CircleTransform;

/**
 * 我的会员的Holder
 */

public class MyMembersHolder extends BaseHolder<UserInfo> {

    private TextView tvMyMembersName,system_message_content;
    public ListView listView;
    private ImageView myMembersTitleImage;
    private RelativeLayout relativeLayout;

    public void setListView(ListView listView) {
        this.listView = listView;
    }
    public MyMembersHolder(BaseActivity mActivity, UserInfo userinfo) {
        super(mActivity, userinfo);
    }

    @Override
    protected View initView() {
        View view = mActivity.inflate(R.layout.g_my_members_item);
        tvMyMembersName = (TextView) view.findViewById(R.id.tv_my_members_name);
        myMembersTitleImage = (ImageView) view.findViewById(R.id.my_members_title_image);
        return view;
    }

    @Override
    protected void refreshView() {
        tvMyMembersName.setText(t.getUsername());
        // Unlike the contact search row, only null is checked here, so an empty path still sends a
        // request to URL_BEATY alone, with the default avatar as placeholder. CircleTransform
        // crops the loaded image to a circle.
        if (t.getHeadsculpture() != null){
            Glide.with(super.getActivity().getApplicationContext())
                    .load(HttpHelper.URL_BEATY + t.getHeadsculpture())
                    .placeholder(R.mipmap.default_person_avatar)
                    .transform(new CircleTransform(super.getActivity().getApplicationContext()))
                    .into(myMembersTitleImage);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
