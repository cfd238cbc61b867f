/*
 * Displays an Informatio item as a list row that shows only its title, and tapping the row does
 * nothing. The left image view is looked up, but refreshView never gives it content.
 */
package com.g3.cloud.box.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.been.Informatio;

public class InformatioHolder extends BaseHolder<Informatio>{

    private TextView tvInformationText;
    private Context context;
    private ImageView ivInformationLeft;

    public InformatioHolder(BaseActivity mActivity, Informatio informatio) {
        super(mActivity, informatio);
        this.context = mActivity;
    }

    @Override
    protected View initView() {
        // Shares the g_information_item layout with InformationHolder, so both rely on the same
        // view ids.
        View view = mActivity.inflate(R.layout.g_information_item);
        ivInformationLeft = (ImageView) view.findViewById(R.id.iv_information_left);
        tvInformationText = (TextView) view.findViewById(R.id.tv_information_text);
        return view;
    }

    @Override
    protected void refreshView() {
        tvInformationText.setText(t.getTitle());
    }

    @Override
    public void onClick(View view) {

    }
}
