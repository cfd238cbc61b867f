/*
 * Decorator adapter: every count, item, id, view-type and observer call goes to the wrapped
 * BaseAdapter, so the list sees the wrapped data unchanged, while getView adds an entrance
 * animation. That animation is the subclass's getAnimators plus an alpha fade from 0 to 1, played
 * together through a ViewAnimator that setAbsListView creates and that decides which positions
 * animate and with what delay.
 */
package com.g3.cloud.box.nhaarman.listviewanimations.appearance;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.g3.cloud.box.annotations.NonNull;
import com.g3.cloud.box.annotations.Nullable;
import com.g3.cloud.box.nineoldandroids.animation.Animator;
import com.g3.cloud.box.nineoldandroids.animation.ObjectAnimator;

/**
 * 包装一个 BaseAdapter：数据和行视图都来自被包装的 adapter，
 * 每行第一次显示时播放子类给出的动画，再加一个淡入。
 * 使用前须调用 setAbsListView()。
 */
public abstract class AnimationAdapter extends BaseAdapter {

    @NonNull
    private final BaseAdapter mDecoratedBaseAdapter;

    @Nullable
    private ViewAnimator mViewAnimator;

    /**
     * The wrapped adapter is fixed for this adapter's life; this class keeps no data of its own.
     */
    protected AnimationAdapter(@NonNull final BaseAdapter baseAdapter) {
        mDecoratedBaseAdapter = baseAdapter;
    }

    /**
     * 设置显示本 adapter 的列表（ListView、GridView）
     */
    public void setAbsListView(@NonNull final AbsListView absListView) {
        // Each call replaces the ViewAnimator and with it the record of animated positions, so
        // rows already seen animate again.
        mViewAnimator = new ViewAnimator(absListView);
    }

    /**
     * setAbsListView() 之前为 null
     */
    @Nullable
    public ViewAnimator getViewAnimator() {
        return mViewAnimator;
    }

    @Override
    public View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
        // A recycled view may still be mid-animation from its earlier position; ending it first
        // puts its properties at their final values before the wrapped adapter rebinds it.
        // mViewAnimator is used here without a check, so setAbsListView must have been called.
        if (convertView != null) {
            mViewAnimator.cancelExistingAnimation(convertView);
        }
        View itemView = mDecoratedBaseAdapter.getView(position, convertView, parent);
        // Called for every view handed out; ViewAnimator decides whether this position still needs
        // animating.
        animateViewIfNecessary(position, itemView, parent);
        return itemView;
    }

    private void animateViewIfNecessary(final int position, @NonNull final View view, @NonNull final ViewGroup parent) {
        Animator[] childAnimators = getAnimators(parent, view);
        // The array is one longer than the subclass's animators so the fade goes in the last slot;
        // with RotateBottomAnimationAdapter's two animators this gives three, all played together.
        Animator[] animators = new Animator[childAnimators.length + 1];
        System.arraycopy(childAnimators, 0, animators, 0, childAnimators.length);
        // The fade is always added, so a subclass returning an empty array still gets a plain
        // fade-in.
        animators[childAnimators.length] = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        mViewAnimator.animateViewIfNecessary(position, view, animators);
    }

    /**
     * 行的入场动画（淡入由本类另加）
     */
    @NonNull
    public abstract Animator[] getAnimators(@NonNull ViewGroup parent, @NonNull View view);

    @Override
    public int getCount() {
        return mDecoratedBaseAdapter.getCount();
    }

    @Override
    public Object getItem(final int position) {
        return mDecoratedBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(final int position) {
        return mDecoratedBaseAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDecoratedBaseAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(final int position) {
        return mDecoratedBaseAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mDecoratedBaseAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mDecoratedBaseAdapter.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDecoratedBaseAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(final int position) {
        return mDecoratedBaseAdapter.isEnabled(position);
    }

    /**
     * 列表的观察者注册在被包装的 adapter 上，它的数据变化直接刷新列表
     */
    @Override
    public void registerDataSetObserver(@NonNull final DataSetObserver observer) {
        mDecoratedBaseAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(@NonNull final DataSetObserver observer) {
        mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        // Observers are registered on the wrapped adapter, not on this one, so the notification
        // must go there to reach the list.
        mDecoratedBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        mDecoratedBaseAdapter.notifyDataSetInvalidated();
    }
}
