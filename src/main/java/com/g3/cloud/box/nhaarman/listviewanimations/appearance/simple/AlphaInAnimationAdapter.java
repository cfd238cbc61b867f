/*
 * Wraps a BaseAdapter by handing it to the AnimationAdapter constructor, and overrides
 * getAnimators.
 */
package com.g3.cloud.box.nhaarman.listviewanimations.appearance.simple;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.g3.cloud.box.annotations.NonNull;
import com.g3.cloud.box.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.g3.cloud.box.nineoldandroids.animation.Animator;

public class AlphaInAnimationAdapter extends AnimationAdapter {

    public AlphaInAnimationAdapter(@NonNull final BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @NonNull
    @Override
    public Animator[] getAnimators(@NonNull final ViewGroup parent, @NonNull final View view) {
        // A zero-length array: no animators of its own for any view or parent.
        return new Animator[0];
    }

}
