/*
 * Fragment base whose setUserVisibleHint records the visibility flag and calls the subclass's
 * lazyLoad each time the fragment becomes visible, not only the first time; isVisible is set
 * before lazyLoad runs, so lazyLoad can already read it.
 */
package com.g3.cloud.box.fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载的Fragment：可见时才加载数据
 */
public abstract class BaseFragment extends Fragment {

    /** 是否对用户可见 */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
