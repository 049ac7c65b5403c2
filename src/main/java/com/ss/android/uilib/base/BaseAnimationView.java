package com.ss.android.uilib.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A one-shot animation shown over a window: the view from createContentView is laid on the
 * window's root view, setSize wide and high and centred on a point, and onStartAnimation plays
 * it. The listener it is handed takes the view off the window again when the animation ends.
 */
public abstract class BaseAnimationView {
    private final Context context;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private View contentView;

    public BaseAnimationView(Context context) {
        this.context = context;
    }

    protected abstract View createContentView(Context context);

    protected abstract void onStartAnimation(View contentView, Animator.AnimatorListener listener);

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Plays the animation in the middle of the window that holds the given view. */
    public void show(View view) {
        View root = view.getRootView();
        showAt(view, root.getWidth() / 2, root.getHeight() / 2, 0);
    }

    /**
     * Plays the animation centred on (startX, startY), in the coordinates of the target's window,
     * when at least mapExposureAreaPercent percent of the target's area is on screen.
     */
    public void showAt(View targetView, int startX, int startY, int mapExposureAreaPercent) {
        if (mapExposureAreaPercent > 0 && exposedPercent(targetView) < mapExposureAreaPercent) {
            return;
        }
        ViewGroup root = (ViewGroup) targetView.getRootView();
        if (contentView == null) {
            contentView = createContentView(context);
        }
        final View shown = contentView;
        if (shown.getParent() instanceof ViewGroup) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.START);
        params.leftMargin = startX - Math.max(width, 0) / 2;
        params.topMargin = startY - Math.max(height, 0) / 2;
        root.addView(shown, params);
        onStartAnimation(shown, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (shown.getParent() instanceof ViewGroup) {
                    ((ViewGroup) shown.getParent()).removeView(shown);
                }
            }
        });
    }

    private static int exposedPercent(View view) {
        long area = (long) view.getWidth() * view.getHeight();
        Rect visible = new Rect();
        if (area <= 0 || !view.getGlobalVisibleRect(visible)) {
            return 0;
        }
        return (int) (100L * visible.width() * visible.height() / area);
    }
}
