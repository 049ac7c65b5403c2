package com.ss.android.application.article.largeimage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags a full-screen picture down or up to close it: the content follows the finger and the
 * background fades; let go past a quarter of the screen and the listener dismisses, else the
 * picture goes back.
 */
public class DragHelper {
    /** Told how the drag goes: the share of the screen dragged (0 to 1), a dismiss, or a cancel. */
    public interface DragListener {
        void onDrag(float percentage);

        void onDragDismiss();

        void onDragCancel();
    }

    private static final float DISMISS_SHARE = 0.25f;
    private final View root;
    private final int touchSlop;
    private View contentView;
    private View bgView;
    private DragListener listener;
    private float downX;
    private float downY;
    private float percentage;

    public DragHelper(View root) {
        this.root = root;
        this.touchSlop = ViewConfiguration.get(root.getContext()).getScaledTouchSlop();
    }

    void setViews(View contentView, View bgView) {
        this.contentView = contentView;
        this.bgView = bgView;
    }

    void setListener(DragListener listener) {
        this.listener = listener;
    }

    /** Whether the gesture is a vertical drag that this helper takes over. */
    boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - downX);
                float dy = Math.abs(ev.getRawY() - downY);
                return ev.getPointerCount() == 1 && dy > touchSlop && dy > dx * 2;
            default:
                return false;
        }
    }

    boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                contentView.setTranslationY(dy);
                percentage = root.getHeight() > 0 ? Math.min(1f, Math.abs(dy) / root.getHeight()) : 0f;
                if (bgView != null) {
                    bgView.setAlpha(1f - percentage);
                }
                if (listener != null) {
                    listener.onDrag(percentage);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dismiss = percentage >= DISMISS_SHARE;
                percentage = 0f;
                if (dismiss) {
                    if (listener != null) {
                        listener.onDragDismiss();
                    }
                } else {
                    contentView.animate().translationY(0f).setDuration(200).start();
                    if (bgView != null) {
                        bgView.setAlpha(1f);
                    }
                    if (listener != null) {
                        listener.onDragCancel();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
