/*
 * Shows a business entry from a NewBusiness.RowBean as a row with a round image and its title;
 * taps do nothing.
 */
package com.g3.cloud.box.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.been.NewBusiness;
import com.g3.cloud.box.widget.CircleTransform;

public class ShowBusinessHolder extends BaseHolder<NewBusiness.RowBean> {

    private ImageView showBusinessImage;
    private TextView tv_business_name;

    public ShowBusinessHolder(BaseActivity mActivity, NewBusiness.RowBean rowBean) {
        super(mActivity, rowBean);
    }

    @Override
    protected View initView() {
        View view = mActivity.inflate(R.layout.g_show_business_item);
        tv_business_name = (TextView) view.findViewById(R.id.tv_business_name);
        showBusinessImage = (ImageView) view.findViewById(R.id.show_business_image);
        return view;
    }

    @Override
    protected void refreshView() {
        // getImgSrc is loaded as given, with no server prefix, so it must already be a full
        // address Glide can fetch. Passing the activity rather than the application context ties
        // the request to that activity's lifecycle in Glide, so it is paused and cleared with it.
        if (t.getImgSrc() != null){
            Glide.with(getActivity())
                    .load(t.getImgSrc())
                    .placeholder(R.mipmap.default_image)
                    .transform(new CircleTransform(getActivity()))
                    .into(showBusinessImage);
        }
        tv_business_name.setText(t.getTitle());
    }

    @Override
    public void onClick(View view) {

    }
}
