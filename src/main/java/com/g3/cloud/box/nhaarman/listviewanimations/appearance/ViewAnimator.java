/*
 * Tracks which list positions have played their entrance animation and schedules each new one.
 * Only a position greater than the highest seen so far animates, so scrolling back or redrawing
 * never replays; each run is an AnimatorSet with a computed start delay, remembered per view so
 * AnimationAdapter can end it when the view is recycled. The first animation's start time and
 * first position anchor the staggered delays of the first screen.
 */
package com.g3.cloud.box.nhaarman.listviewanimations.appearance;

import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.g3.cloud.box.annotations.NonNull;
import com.g3.cloud.box.nineoldandroids.animation.Animator;
import com.g3.cloud.box.nineoldandroids.animation.AnimatorSet;

/**
 * 负责列表行的入场动画：每个位置只在第一次显示时播放一次。
 * 首屏的行从第一行开始计时，等 initialDelay 后按 animationDelay 依次错开播放；
 * 之后滚动进来的行只等一个 animationDelay（网格按列再错开）。
 */
public class ViewAnimator {

    private static final int DEFAULT_INITIAL_DELAY_MILLIS = 150;
    private static final int ANIMATION_DELAY_MILLIS = 100;
    private static final int ANIMATION_DURATION_MILLIS = 300;

    @NonNull
    private final AbsListView mAbsListView;

    /** 正在播放的动画，键为 View 的 hashCode */
    private final SparseArray<Animator> mAnimators = new SparseArray<Animator>();

    private int mInitialDelayMillis = DEFAULT_INITIAL_DELAY_MILLIS;

    /** 第一个动画开始的时刻，-1 表示还没有播放过 */
    private long mAnimationStartMillis = -1;
    /**
     * Position of the first row ever animated; the stagger index of later rows counts from here.
     */
    private int mFirstAnimatedPosition = -1;
    /**
     * Highest position animated so far; only larger positions animate, so a position skipped while
     * jumping down never animates later.
     */
    private int mLastAnimatedPosition = -1;

    public ViewAnimator(@NonNull final AbsListView absListView) {
        mAbsListView = absListView;
    }

    /**
     * 首屏第一行开始播放前的等待时间
     */
    public void setInitialDelayMillis(final int delayMillis) {
        mInitialDelayMillis = delayMillis;
    }

    /**
     * 结束 view 上还在播放的动画（view 被复用时调用），属性回到终值
     */
    void cancelExistingAnimation(@NonNull final View view) {
        // Keyed by hashCode, so a recycled view object finds the set started for it at an earlier
        // position.
        int hashCode = view.hashCode();
        Animator animator = mAnimators.get(hashCode);
        if (animator != null) {
            mAnimators.remove(hashCode);
            // Ending moves alpha, translation and rotation to their final values, so a reused row
            // is not left half-faded or offset.
            animator.end();
        }
    }

    /**
     * 该位置第一次显示时播放动画
     */
    void animateViewIfNecessary(final int position, @NonNull final View view, @NonNull final Animator[] animators) {
        if (position > mLastAnimatedPosition) {
            if (mFirstAnimatedPosition == -1) {
                // Set only once, by the first row that animates.
                mFirstAnimatedPosition = position;
            }
            animateView(position, view, animators);
            mLastAnimatedPosition = position;
        }
    }

    private void animateView(final int position, @NonNull final View view, @NonNull final Animator[] animators) {
        if (mAnimationStartMillis == -1) {
            // Anchors the schedule on the first animation; later calls keep this value.
            mAnimationStartMillis = SystemClock.uptimeMillis();
        }
        // 等待期间先隐藏，避免先闪一下原样
        view.setAlpha(0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // The delay is computed per row before start, so rows queue up at staggered times.
        set.setStartDelay(calculateAnimationDelay(position));
        // AnimatorSet.setDuration applies this duration to each child, so all of a row's animators
        // end together.
        set.setDuration(ANIMATION_DURATION_MILLIS);
        set.start();

        // The entry stays after the animation ends and is removed only when
        // cancelExistingAnimation sees the same view again.
        mAnimators.put(view.hashCode(), set);
    }

    private long calculateAnimationDelay(final int position) {
        // Number of visible rows minus one: with positions 0 to 5 on screen this is 5.
        int visibleCount = mAbsListView.getLastVisiblePosition() - mAbsListView.getFirstVisiblePosition();
        int animatedCount = position - mFirstAnimatedPosition;

        // With the first animated position 0 and visibleCount 5, positions up to 6 count as
        // first-screen rows and 7 onward as scrolled-in rows.
        if (animatedCount > visibleCount + 1) {
            // 滚动进来的行
            long delay = ANIMATION_DELAY_MILLIS;
            if (mAbsListView instanceof GridView) {
                int numColumns = ((GridView) mAbsListView).getNumColumns();
                if (numColumns > 0) {
                    // Staggers a grid's columns: with 3 columns, position 7 is in column 1 and
                    // waits 100 + 100 * 1 = 200 ms.
                    delay += ANIMATION_DELAY_MILLIS * (position % numColumns);
                }
            }
            return delay;
        }
        // 首屏：从第一行开始时刻起依次错开
        long startAt = mAnimationStartMillis + mInitialDelayMillis + (long) animatedCount * ANIMATION_DELAY_MILLIS;
        // Example: with the 150 ms initial delay, row 3 of the first screen is due 150 + 3 * 100 =
        // 450 ms after the first start; if 50 ms have passed, the delay is 400. Rows already due
        // get 0 rather than a negative delay.
        return Math.max(0, startAt - SystemClock.uptimeMillis());
    }
}
