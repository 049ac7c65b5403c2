package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.image.ImageViewTouch;

/**
 * The pager of a full-screen picture viewer: a swipe turns the page unless the picture on it is
 * zoomed in, when the swipe moves the picture instead.
 */
public class ImageViewTouchViewPager extends ViewPager {
    public ImageViewTouchViewPager(Context context) {
        super(context);
    }

    public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        for (int i = 0; i < getChildCount(); i++) {
            ImageViewTouch image = findZoomed(getChildAt(i));
            if (image != null && image.getScale() > 1f) {
                return false;
            }
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // a pinch's second pointer can leave the pager without its first
            return false;
        }
    }

    private ImageViewTouch findZoomed(android.view.View page) {
        if (page instanceof ImageViewTouch) {
            return (ImageViewTouch) page;
        }
        if (page instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) page;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageViewTouch found = findZoomed(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
