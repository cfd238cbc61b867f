/*
 * Animator backed by a platform AnimatorSet; playTogether unwraps each wrapper to its platform
 * animator and hands the array to that set.
 */
package com.g3.cloud.box.nineoldandroids.animation;

/**
 * 一组动画，包装 android.animation.AnimatorSet
 */
public final class AnimatorSet extends Animator {

    public AnimatorSet() {
        super(new android.animation.AnimatorSet());
    }

    /**
     * 同时播放
     */
    public void playTogether(Animator... items) {
        android.animation.Animator[] animators = new android.animation.Animator[items.length];
        for (int i = 0; i < items.length; i++) {
            // Reads the package-level mAnimator, so every item must be one of this package's
            // wrappers; a null item throws NullPointerException.
            animators[i] = items[i].mAnimator;
        }
        ((android.animation.AnimatorSet) mAnimator).playTogether(animators);
    }
}
