/*
 * Displays an Information item as a row with an image from the app's own resources and a text
 * line. It reuses the row layout of InformatioHolder, and taps are ignored.
 */
package com.g3.cloud.box.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.been.Information;

public class InformationHolder extends BaseHolder<Information> {

    private Context context;
    private ImageView ivInformationLeft;
    private TextView tvInformationText;

    public InformationHolder(BaseActivity mActivity, Information information) {
        super(mActivity, information);
        this.context = mActivity;
    }

    @Override
    protected View initView() {
        View view = mActivity.inflate(R.layout.g_information_item);
        ivInformationLeft = (ImageView) view.findViewById(R.id.iv_information_left);
        tvInformationText = (TextView) view.findViewById(R.id.tv_information_text);
        return view;
    }

    @Override
    protected void refreshView() {
        Glide.with(super.getActivity().getApplicationContext())
                .load(Uri.parse("android.resource://" + mActivity.getApplicationContext().getPackageName() + "/" + t.getIdrawable()))
                .into(ivInformationLeft);
        tvInformationText.setText(t.getText());
    }

    @Override
    public void onClick(View view) {

    }
}
