package com.ss.android.uilib.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.android.application.article.feed.PullLoadingView;

/**
 * Pull-to-refresh around a list: dragging down while the list is at its top pulls the app's
 * loading indicator in; letting go past the threshold starts a refresh, which spins the indicator
 * until setRefreshing(false).
 */
public class SwipeRefreshLayoutCustom extends FrameLayout {
    /** Told when the user has pulled far enough to refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Tells whether the list inside shows its top, so that a pull may start. */
    public interface ListContentCallback {
        boolean isContentTop();
    }

    /** The indicator's sizes, as setSize takes them. */
    public static final int LARGE = 0;
    public static final int DEFAULT = 1;

    private final PullLoadingView indicator;
    private final int touchSlop;
    private int threshold;
    private OnRefreshListener listener;
    private ListContentCallback contentCallback;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private float pullDistance;

    public SwipeRefreshLayoutCustom(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        threshold = size * 2;
        indicator = new PullLoadingView(context);
        indicator.setVisibility(GONE);
        addView(indicator, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setListContentCallback(ListContentCallback callback) {
        this.contentCallback = callback;
    }

    /** How far, in pixels, the list must be pulled to refresh. */
    public void setDistanceToTriggerSync(int distance) {
        this.threshold = distance;
    }

    /** The indicator's size: LARGE, or DEFAULT (40dp). */
    public void setSize(int size) {
        int dp = size == LARGE ? 56 : 40;
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        params.width = params.height = (int) (dp * getResources().getDisplayMetrics().density);
        indicator.setLayoutParams(params);
    }

    /** The colour of the disc behind the indicator. */
    public void setProgressBackgroundColorSchemeColor(int color) {
        indicator.setBackgroundColor(color);
    }

    /** The colour of the indicator's arc. */
    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            indicator.setColorFilter(colors[0]);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            indicator.setVisibility(VISIBLE);
            indicator.setPullProgress(1f);
            indicator.startAnimation(null);
        } else {
            indicator.clearAnimation();
            indicator.setVisibility(GONE);
        }
        indicator.bringToFront();
    }

    /** The list inside: the first child that is not the indicator. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != indicator) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canPull() {
        View content = getContent();
        boolean atTop = contentCallback != null ? contentCallback.isContentTop() : content != null && !content.canScrollVertically(-1);
        return isEnabled() && !refreshing && content != null && atTop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                pulling = event.getY() - downY > touchSlop;
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pullDistance = Math.max(0f, event.getY() - downY);
                indicator.setVisibility(VISIBLE);
                indicator.bringToFront();
                indicator.setPullProgress(Math.min(1f, pullDistance / threshold));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= threshold) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    setRefreshing(false);
                }
                pullDistance = 0f;
                return true;
            default:
                return true;
        }
    }
}
