/*
 * Animation adapter whose rows rise from below and tilt upright: getAnimators supplies a
 * translationY and a rotationX animator for the row, and AnimationAdapter adds the fade and plays
 * all three together.
 */
package com.g3.cloud.box.nhaarman.listviewanimations.appearance.simple;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.g3.cloud.box.annotations.NonNull;
import com.g3.cloud.box.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.g3.cloud.box.nineoldandroids.animation.Animator;
import com.g3.cloud.box.nineoldandroids.animation.ObjectAnimator;

/**
 * 行从列表底部升起，同时绕 X 轴转正（再加上 AnimationAdapter 的淡入）
 */
public class RotateBottomAnimationAdapter extends AnimationAdapter {

    private static final float START_ROTATION_X = 60;

    public RotateBottomAnimationAdapter(@NonNull final BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @NonNull
    @Override
    public Animator[] getAnimators(@NonNull final ViewGroup parent, @NonNull final View view) {
        // Starts the row one full list height below its slot, read from the parent's measured
        // height, and moves it to 0.
        Animator translationY = ObjectAnimator.ofFloat(view, "translationY", parent.getMeasuredHeight(), 0);
        // Tilts from 60 degrees about the X axis back to flat.
        Animator rotationX = ObjectAnimator.ofFloat(view, "rotationX", START_ROTATION_X, 0);
        return new Animator[]{translationY, rotationX};
    }
}
