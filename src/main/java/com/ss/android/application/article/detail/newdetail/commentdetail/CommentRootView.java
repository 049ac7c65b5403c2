package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The root of a panel that a downward drag closes: dragged down by more than a third of its
 * height (while its drag listener allows), it tells the listener to dismiss; a shorter drag
 * springs back. A click on the root itself goes to the intercept listener first.
 */
public class CommentRootView extends LinearLayout {
    private DragListener dragListener;
    private InterceptClickListener interceptClickListener;
    private float downY;
    private boolean dragging;

    public CommentRootView(Context context) {
        super(context);
    }

    public CommentRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setInterceptClickListener(InterceptClickListener listener) {
        interceptClickListener = listener;
    }

    @Override
    public boolean performClick() {
        if (interceptClickListener != null && interceptClickListener.onInterceptClick(this)) {
            return true;
        }
        return super.performClick();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragListener != null
                && dragListener.canDrag(this) && ev.getRawY() - downY > getHeight() / 10f) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dy = Math.max(0, ev.getRawY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setTranslationY(0);
                if (dy > getHeight() / 3f && dragListener != null) {
                    dragListener.onDragDismiss(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Whether the panel may be dragged now, and what to do when a drag closes it. */
    public interface DragListener {
        boolean canDrag(View view);

        void onDragDismiss(View view);
    }

    /** Sees a click on the root first; true takes it. */
    public interface InterceptClickListener {
        boolean onInterceptClick(View view);
    }
}
