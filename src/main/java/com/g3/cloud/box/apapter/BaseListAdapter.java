/*
 * List adapter that keeps its own copy of the items and builds each row with a holder class
 * created by reflection. Showing the last row starts loadMore, which calls the listener on a new
 * thread with the current count and appends the result on the UI thread. loading prevents parallel
 * loads, and hasMore stops them once a page comes back empty. generation lets clear() discard
 * pages requested before it.
 */
package com.g3.cloud.box.apapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.g3.cloud.box.activity.BaseActivity;
import com.g3.cloud.box.holder.BaseHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器：条目由holder生成，显示到最后一条时在子线程加载更多
 */
public class BaseListAdapter<T> extends BaseAdapter {

    /** 加载更多，在子线程调用：null为失败，空列表为已全部加载 */
    public interface OnLoadMoreListener<T> {
        /**
         * startIndex is the item count when the load began, e.g. 20 after two pages of 10.
         */
        List<T> OnLoadMore(int startIndex);
    }

    private final BaseActivity mActivity;
    private final List<T> mList = new ArrayList<T>();
    private final Class<? extends BaseHolder<T>> holderClass;
    private OnLoadMoreListener<T> onLoadMoreListener;
    /**
     * True from the start of a load until its result is handled on the UI thread, so repeated
     * getView calls for the last row start only one thread.
     */
    private boolean loading;
    private boolean hasMore = true;
    /** clear()一次加一，清空前发起的加载结果作废 */
    private int generation;

    public BaseListAdapter(BaseActivity activity, List<T> list, Class<? extends BaseHolder<T>> holderClass) {
        mActivity = activity;
        this.holderClass = holderClass;
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener<T> listener) {
        onLoadMoreListener = listener;
    }

    public void clear() {
        mList.clear();
        hasMore = true;
        loading = false;
        // Example: a load started at generation 3 returns after clear() made it 4, and its page is
        // dropped. loading is reset here so a new load can start at once.
        generation++;
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder;
        if (convertView != null && convertView.getTag() instanceof BaseHolder) {
            holder = (BaseHolder<T>) convertView.getTag();
            holder.setData(getItem(position));
        } else {
            holder = newHolder(getItem(position));
        }
        // An empty list has no last row, so no load starts from here until items are added.
        if (position == getCount() - 1) {
            loadMore();
        }
        return holder.getRootView();
    }

    private BaseHolder<T> newHolder(T data) {
        try {
            // Takes the first public two-parameter constructor that reflection lists and passes
            // (activity, data); its parameter types are not checked.
            for (java.lang.reflect.Constructor<?> c : holderClass.getConstructors()) {
                if (c.getParameterTypes().length == 2) {
                    return (BaseHolder<T>) c.newInstance(mActivity, data);
                }
            }
            throw new IllegalStateException(holderClass + " has no (BaseActivity, T) constructor");
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 到达最后一条：子线程加载，主线程追加 */
    private void loadMore() {
        if (onLoadMoreListener == null || loading || !hasMore) {
            return;
        }
        loading = true;
        final int start = getCount();
        final int startGeneration = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, so the listener must not touch views.
                final List<T> more = onLoadMoreListener.OnLoadMore(start);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (startGeneration != generation) {
                            return;
                        }
                        loading = false;
                        // On failure hasMore stays true, so another attempt is made the next time
                        // the last row is shown.
                        if (more == null) {
                            return;
                        }
                        if (more.isEmpty()) {
                            hasMore = false;
                            return;
                        }
                        mList.addAll(more);
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
