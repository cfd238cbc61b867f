package com.g3.cloud.box.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.g3.cloud.box.R;

/**
 * 商机发布的类型选择：云搜索 / 云新闻发布 / 云广告发布，点击交给调用者的监听处理。
 */
public class PromotionPopup extends PopupWindow {

    public PromotionPopup(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = context.getLayoutInflater().inflate(R.layout.widget_promotion_popup, null);
        view.findViewById(R.id.g_promotion_a).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.g_promotion_b).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.g_promotion_c).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点外面或返回键关闭
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.mypopwindow_anim_style);
    }
}
