/*
 * Thin base wrapping an android.animation.Animator: each method forwards to the wrapped platform
 * animator, and the package-level field lets AnimatorSet unwrap its children.
 */
package com.g3.cloud.box.nineoldandroids.animation;

/**
 * 动画基类。直接包装系统的 android.animation.Animator（API 11 起自带），只保留用到的方法。
 */
public abstract class Animator {

    final android.animation.Animator mAnimator;

    Animator(android.animation.Animator animator) {
        mAnimator = animator;
    }

    public Animator setDuration(long duration) {
        mAnimator.setDuration(duration);
        // Only setDuration returns this, allowing chained calls; the other methods return nothing.
        return this;
    }

    public void setStartDelay(long startDelay) {
        mAnimator.setStartDelay(startDelay);
    }

    public void start() {
        mAnimator.start();
    }

    /**
     * 立即结束，属性停在终值
     */
    public void end() {
        mAnimator.end();
    }
}
