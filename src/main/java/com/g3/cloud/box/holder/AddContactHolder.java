/*
 * Shows one user found by a contact search as a list row. initView inflates the row and registers
 * the holder as click listener on its container. refreshView fills the name and a round avatar
 * from the bound UserInfo, using the views looked up in initView, so it must run after it. A tap
 * opens the client detail screen for that user.
 */
package com.g3.cloud.box.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.activity.GClientInfo;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.widget.CircleTransform;

public class AddContactHolder extends BaseHolder<UserInfo> {
    private ImageView search_contact_image;
    private TextView tvAddContactName;
    private RelativeLayout relativeAddContact;

    public AddContactHolder(BaseActivity mActivity, UserInfo userinfo) {
        super(mActivity, userinfo);
    }

    @Override
    protected View initView() {
        View view = mActivity.inflate(R.layout.g_search_add_contact_item);
        tvAddContactName = (TextView) view.findViewById(R.id.tv_add_contact_name);
        search_contact_image = (ImageView) view.findViewById(R.id.search_contact_image);
        relativeAddContact = (RelativeLayout) view.findViewById(R.id.relative_add_contact);
        relativeAddContact.setOnClickListener(this);

        return view;
    }

    @Override
    protected void refreshView() {
        tvAddContactName.setText(t.getUsername());
        // Both null and empty avatar paths skip the load, since appending "" would request
        // URL_BEATY alone; the ImageView is then left as it is.
        if (t.getHeadsculpture() != null && !t.getHeadsculpture().equals("")) {
            Glide.with(super.getActivity().getApplicationContext())
                    .load(HttpHelper.URL_BEATY + t.getHeadsculpture())
                    .placeholder(R.mipmap.default_person_avatar)
                    .transform(new CircleTransform(super.getActivity().getApplicationContext()))
                    .into(search_contact_image);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), GClientInfo.class);
        // Tags the launch with the contact-search origin, while the user object itself travels in
        // "intentUser".
        intent.putExtra("intentModule", "GSearchAddContact");
        intent.putExtra("intentUser", t);
        mActivity.startActivity(intent);
    }
}
