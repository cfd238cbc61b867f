/*
 * Image viewer that reads a list of image URLs, a start index and a transparent flag from the
 * Intent. It pages through the images with a ViewPager whose pages Glide loads as they are
 * created. A "position/total" label stays in sync with the current page, and tapping any image
 * closes the screen.
 */
package com.g3.cloud.box.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;

import java.util.ArrayList;

/**
 * 查看大图：strList 为图片地址，index 为首先显示的一张，点击图片关闭
 */
public class GImageShowActivity extends BaseActivity {
    private ArrayList<String> strList;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflate(R.layout.g_image_show);
        setContentView(view);
        strList = getIntent().getStringArrayListExtra("strList");
        // If no index is passed, the first image is shown.
        int index = getIntent().getIntExtra("index", 0);
        // transparent：背景透明，否则黑底
        if (getIntent().getBooleanExtra("transparent", false)) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        tvIndex = (TextView) view.findViewById(R.id.tv_image_show_index);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_image_show);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per URL.
                return strList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself, so the page key and the view are
                // the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GImageShowActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The placeholder shows until Glide finishes loading, and stays if the load fails.
                Glide.with(GImageShowActivity.this).load(strList.get(position))
                        .placeholder(R.mipmap.default_image).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The view must be added to the container and returned. destroyItem later removes
                // it when the pager drops the page.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // When index is 0 the pager is already on that page and no page-selected callback fires.
        viewPager.setCurrentItem(index);
        // So the label is set directly for the starting page.
        showIndex(index);
    }

    private void showIndex(int position) {
        // Example: position 2 in a list of 5 shows "3/5", and an empty list shows empty text.
        tvIndex.setText(strList.size() > 0 ? (position + 1) + "/" + strList.size() : "");
    }
}
