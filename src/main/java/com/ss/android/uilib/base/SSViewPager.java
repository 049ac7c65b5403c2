package com.ss.android.uilib.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that a child can keep from taking horizontal drags: intercept type 2 leaves every
 * touch to the children, 0 pages as usual.
 */
public class SSViewPager extends ViewPager {
    public static final int INTERCEPT_NORMAL = 0;
    public static final int INTERCEPT_NONE = 2;
    private int interceptType = INTERCEPT_NORMAL;

    public SSViewPager(Context context) {
        super(context);
    }

    public SSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptType(int interceptType) {
        this.interceptType = interceptType;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return interceptType != INTERCEPT_NONE && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interceptType != INTERCEPT_NONE && super.onTouchEvent(event);
    }
}
