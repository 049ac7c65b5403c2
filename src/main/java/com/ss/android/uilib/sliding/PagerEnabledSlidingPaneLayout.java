package com.ss.android.uilib.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The root of a page that slides away with a swipe from its edge. A child that takes the swipes
 * itself (a video being dragged) prohibits the slide while it does.
 */
public class PagerEnabledSlidingPaneLayout extends FrameLayout {
    private boolean prohibitSideslip;

    public PagerEnabledSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProhibitSideslip(boolean prohibit) {
        prohibitSideslip = prohibit;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !prohibitSideslip && super.onInterceptTouchEvent(event);
    }
}
