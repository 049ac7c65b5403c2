package com.ss.android.application.article.ad.view.compound;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.application.app.core.EventDispatcher;
import com.ss.android.application.article.ad.model.ad.AdInfo;

/**
 * An ad in a page (above or below an article's related items, or among them): its title, shown
 * once an ad is bound; released with its page. Hidden ads show nothing.
 */
public class CommonAdView extends FrameLayout {
    private AdInfo ad;
    private TextView titleView;
    private boolean recycled;
    private boolean paused;

    public CommonAdView(Context context) {
        this(context, null);
    }

    public CommonAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void bind(AdInfo ad, EventDispatcher dispatcher) {
        this.ad = ad;
        if (ad == null || ad.hidden) {
            setVisibility(GONE);
            return;
        }
        if (titleView == null) {
            titleView = new TextView(getContext());
            addView(titleView);
        }
        titleView.setText(ad.title);
        setVisibility(View.VISIBLE);
    }

    /** Marks the ad as one that scrolled out of the list's end (no longer the last item). */
    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void release() {
        ad = null;
        removeAllViews();
        titleView = null;
        setVisibility(GONE);
    }
}
