/*
 * Shows one saved collection entry as a row with its image, creation time and title; taps do
 * nothing. Images are resolved against URL_AT rather than URL_BEATY. The title image and title
 * name views are looked up but not filled by refreshView.
 */
package com.g3.cloud.box.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.been.MyCollection;
import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.KLog;

/**
 * 我的收藏的Holder
 */

public class MyCollectionHolder extends BaseHolder<MyCollection> {
    private Context context;
    private ImageView my_collection_title_image;
    private TextView my_collection_title_name,my_collection_title_time,my_collection_content;
    private ImageView my_collection_image;

    public MyCollectionHolder(BaseActivity mActivity, MyCollection myCollection) {
        super(mActivity, myCollection);
        this.context = mActivity;
    }

    @Override
    protected View initView() {
        View view = mActivity.inflate(R.layout.g_my_collection_item);
        my_collection_title_image = (ImageView) view.findViewById(R.id.my_collection_title_image);
        my_collection_title_name = (TextView) view.findViewById(R.id.my_collection_title_name);
        my_collection_title_time = (TextView) view.findViewById(R.id.my_collection_title_time);
        my_collection_image = (ImageView) view.findViewById(R.id.my_collection_image);
        my_collection_content = (TextView) view.findViewById(R.id.my_collection_content);
        return view;
    }

    @Override
    protected void refreshView() {
        // Logs the whole bound item on every refresh under the tag "BBBBB".
        KLog.i("BBBBB",t.toString());
        // Only null skips the request, leaving the ImageView unchanged. An empty string is still
        // loaded, as URL_AT alone, with the default avatar as placeholder.
        if (t.getImageurl() != null){
            Glide.with(super.getActivity().getApplicationContext())
                    .load(HttpHelper.URL_AT + t.getImageurl())
                    .placeholder(R.mipmap.default_person_avatar)
                    .into(my_collection_image);
        }
        my_collection_title_time.setText(t.getCreatdate());
        my_collection_content.setText(t.getTitle());
    }

    @Override
    public void onClick(View view) {

    }
}
