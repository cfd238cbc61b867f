/*
 * Stand-in for the AndroidImageSlider listener types (stubs/slider): only the two nested listener
 * interfaces that GBusinessCircles1 implements, so that file compiles. No slider is drawn.
 */
package com.daimajia.slider.library.Tricks;

public final class ViewPagerEx {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
