/*
 * Passes touch events through a DragHelper before RelativeLayout sees them. The helper is given
 * its content and background views by id, and each of the three setters looks the views up again,
 * so they may be called in any order. setOnDragListener only forwards to the helper, so it does
 * nothing until a helper is set.
 */
package com.ss.android.application.article.largeimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The root of the full-screen picture viewer: it hands vertical drags to its DragHelper, which
 * moves the content view (by id) and fades the background view (by id).
 */
public class LargeImageRootRelativeLayout extends RelativeLayout {
    private DragHelper dragHelper;
    private int contentViewId;
    private int bgViewId;

    public LargeImageRootRelativeLayout(Context context) {
        super(context);
    }

    public LargeImageRootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDraggableLargeImageHelper(DragHelper helper) {
        this.dragHelper = helper;
        bindViews();
    }

    public void setContentViewId(int id) {
        this.contentViewId = id;
        bindViews();
    }

    public void setBgViewId(int id) {
        this.bgViewId = id;
        bindViews();
    }

    public void setOnDragListener(DragHelper.DragListener listener) {
        if (dragHelper != null) {
            dragHelper.setListener(listener);
        }
    }

    /**
     * An id of 0 counts as unset and gives null. findViewById finds only views already in the
     * tree, so the setters must run after the children are inflated.
     */
    private void bindViews() {
        if (dragHelper != null) {
            dragHelper.setViews(contentViewId != 0 ? findViewById(contentViewId) : null,
                    bgViewId != 0 ? findViewById(bgViewId) : null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper claims only a one-finger move that goes past touch slop and is more than
        // twice as vertical as horizontal. It never claims ACTION_DOWN, so children still get
        // taps.
        if (dragHelper != null && dragHelper.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no content view bound, the helper returns false and the event falls through to
        // RelativeLayout.
        if (dragHelper != null && dragHelper.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
