/*
 * Stand-in for the AndroidImageSlider listener types (stubs/slider): only the two nested listener
 * interfaces that GBusinessCircles1 implements, so that file compiles. No slider is drawn.
 */
package com.daimajia.slider.library.SliderTypes;

public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
