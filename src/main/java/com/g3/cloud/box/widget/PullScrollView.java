package com.g3.cloud.box.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 资料页的滚动容器。
 */
public class PullScrollView extends ScrollView {

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
