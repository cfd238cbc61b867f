/*
 * Base for list-row holders: the constructor builds the row view with initView, tags that view
 * with the holder so code holding only the view can get the holder back, then fills it with
 * refreshView; setData swaps the item and refills the same view.
 */
package com.g3.cloud.box.holder;

import android.view.View;

import com.g3.cloud.box.activity.BaseActivity;

/**
 * 列表条目的基类：创建时生成视图并显示数据
 */
public abstract class BaseHolder<T> implements View.OnClickListener {

    protected BaseActivity mActivity;
    protected T t;
    private View rootView;

    public BaseHolder(BaseActivity activity, T data) {
        mActivity = activity;
        t = data;
        // initView and refreshView run inside the superclass constructor, before a subclass's own
        // field initializers, so subclass fields assigned in initView must not have initializers
        // or they are reset once super returns.
        rootView = initView();
        rootView.setTag(this);
        refreshView();
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    public View getRootView() {
        return rootView;
    }

    /** 换成新的数据并刷新 */
    public void setData(T data) {
        t = data;
        refreshView();
    }

    protected abstract View initView();

    protected abstract void refreshView();
}
