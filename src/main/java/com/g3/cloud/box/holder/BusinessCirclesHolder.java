/*
 * Renders a business circle entry as a row with a thumbnail, title and content, and opens its
 * detail page in an in-app web view when the row is tapped. Imageurl may hold several
 * comma-separated paths; only the first is shown and passed on. Entries whose id is "-1" do
 * nothing on tap.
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
import com.g3.cloud.box.activity.GPublicWebView;
import com.g3.cloud.box.been.BusinessCircle;
import com.g3.cloud.box.http.HttpHelper;

/**
 * 业务圈界面的Holder
 */
public class BusinessCirclesHolder extends BaseHolder<BusinessCircle> {

    private ImageView business_circles_image;
    private TextView business_circles_item_title;
    private TextView business_circles_item_content;
    private RelativeLayout relative_show_business;

    public BusinessCirclesHolder(BaseActivity mActivity, BusinessCircle businessCircle) {
        super(mActivity, businessCircle);
    }

    @Override
    protected View initView() {
        View view = mActivity.inflate(R.layout.g_business_circles_item);
        relative_show_business = (RelativeLayout) view.findViewById(R.id.relative_show_business);
        business_circles_image = (ImageView) view.findViewById(R.id.business_circles_image);
        business_circles_item_title = (TextView) view.findViewById(R.id.business_circles_item_title);
        business_circles_item_content = (TextView) view.findViewById(R.id.business_circles_item_content);
        relative_show_business.setOnClickListener(this);
        return view;
    }

    @Override
    protected void refreshView() {
        // A null Imageurl skips the thumbnail request entirely, so no placeholder is set either.
        if (t.getImageurl() != null) {
            String[] imagePaths = t.getImageurl().split(",");
            // split drops trailing empty strings, so "a.jpg,b.jpg" gives ["a.jpg","b.jpg"] and
            // loads a.jpg. A value made only of commas, such as ",,", gives an empty array and
            // falls to the else branch, which loads the whole string.
            if (imagePaths.length > 0) {
                Glide.with(super.getActivity().getApplicationContext()).load(HttpHelper.URL_BEATY + imagePaths[0]).
                        placeholder(R.mipmap.ic_launcher).into(business_circles_image);
            } else {
                Glide.with(super.getActivity().getApplicationContext()).load(HttpHelper.URL_BEATY + t.getImageurl()).
                        placeholder(R.mipmap.ic_launcher).into(business_circles_image);
            }

        }
        business_circles_item_title.setText(t.getTitle());
        business_circles_item_content.setText(t.getContent());
    }

    @Override
    public void onClick(View view) {
        // Comparing from the literal side means a null id does not throw and is handled like any
        // real id.
        if (!"-1".equals(t.id)) {
            // For id 42 the page address is URL_BEATY followed by
            // "newController/detailedIndex.action?id=42".
            String URL = HttpHelper.URL_BEATY + "newController/detailedIndex.action?id=" + t.getId();
            // The same first-path rule as refreshView; a null Imageurl gives an empty array, so
            // the "imageurl" extra falls back to the whole value. Like the top items, the path is
            // passed relative to URL_AT, where the collection list loads it.
            String[] imagePaths = t.getImageurl() != null ? t.getImageurl().split(",") : new String[0];
            // The web view gets the id under "collectid" with "collection" set to "YES", plus the
            // title, first image and page URL; "type" is fixed to "NEW" for these entries.
            Intent intent = new Intent(mActivity, GPublicWebView.class)
                    .putExtra("title", t.getTitle())
                    .putExtra("imageurl", "/G3/"+(imagePaths.length>0?imagePaths[0]:t.getImageurl()))
                    .putExtra("collectid", t.getId())
                    .putExtra("url", URL)
                    .putExtra("type", "NEW")
                    .putExtra("collection", "YES");
            mActivity.startActivity(intent);
        }
    }
}
