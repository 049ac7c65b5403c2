package com.ss.android.application.article.feed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Watches touches on a feed list: a move longer than the touch slop marks the list as dragged, so
 * that a tap that began as a drag opens nothing.
 */
public class FeedTouchListener implements View.OnTouchListener {
    private final int touchSlop;
    private float downY;

    public FeedTouchListener(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    v.cancelLongPress();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
