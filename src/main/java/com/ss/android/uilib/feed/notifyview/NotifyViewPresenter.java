package com.ss.android.uilib.feed.notifyview;

import android.content.Context;
import android.view.View;

/**
 * Shows and hides a feed list's notify bar, sliding it in from the top (or from the bottom).
 */
public class NotifyViewPresenter {
    private static final long DURATION = 200L;
    private View shown;

    public NotifyViewPresenter(Context context) {
    }

    /** Shows the bar; fromBottom slides it in from below instead of from the top. */
    public void show(View view, boolean fromBottom) {
        if (view == null) {
            return;
        }
        shown = view;
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(fromBottom ? view.getHeight() : -view.getHeight());
        view.animate().alpha(1f).translationY(0f).setDuration(DURATION).start();
    }

    public void hide(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION).withEndAction(() -> view.setVisibility(View.GONE)).start();
    }

    /** Stops the bar's animation, for the list is going away. */
    public void release() {
        if (shown != null) {
            shown.animate().cancel();
            shown = null;
        }
    }
}
