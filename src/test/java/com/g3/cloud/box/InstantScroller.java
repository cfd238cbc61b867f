package com.g3.cloud.box;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Under Robolectric the clock stands still while the main looper idles, so a Scroller never ends and
 * a runnable that reposts itself until it does (PtrFrameLayout's ScrollChecker: autoRefresh, pull
 * release, refreshComplete) keeps idle() busy for ever. With this shadow a scroll goes to its end in
 * one step, as it would once its duration had passed.
 */
@Implements(Scroller.class)
public class InstantScroller {

    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        if (real.isFinished()) {
            return false;
        }
        real.abortAnimation();
        return true;
    }
}
