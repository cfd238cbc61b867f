package com.g3.cloud.box.nineoldandroids.animation;

/**
 * 改变目标对象某个属性的动画，包装 android.animation.ObjectAnimator
 */
public final class ObjectAnimator extends Animator {

    private ObjectAnimator(android.animation.ObjectAnimator animator) {
        super(animator);
    }

    /**
     * @param target 目标对象，如 View
     * @param propertyName 属性名，如 "alpha"、"translationY"、"rotationX"
     * @param values 起止值
     */
    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }
}
