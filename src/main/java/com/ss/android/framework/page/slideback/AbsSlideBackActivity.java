package com.ss.android.framework.page.slideback;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ss.android.article.master.R;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.base.page.slideback.ImmersedStatusBarHelper;

/**
 * A page with a title bar whose back button closes it. The subclass names its layout, which holds
 * the title bar views (back and title_bar_title).
 */
public abstract class AbsSlideBackActivity extends AbsActivity {
    private TextView titleView;

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initView();
        ImmersedStatusBarHelper.StatusBarConfig style = getSlideBackStyle();
        if (style != null && style.getStatusBarColor() != 0) {
            setStatusBarColor(getResources().getColor(style.getStatusBarColor()));
        }
    }

    /** Binds the page's views, once its layout is set (in onCreate). */
    protected void initView() {
    }

    /** The page itself, as the context and activity its parts use. */
    public android.content.Context getActivityContext() {
        return this;
    }

    public android.app.Activity getHostActivity() {
        return this;
    }

    /** The page's parameters as text, by key. */
    public EventParams getEventParams() {
        return new EventParams(mEventParamHelper);
    }

    /** A page's parameters read as text. */
    public static class EventParams {
        private final EventParamHelper helper;

        EventParams(EventParamHelper helper) {
            this.helper = helper;
        }

        public String getParam(String key) {
            return helper.getString(key);
        }
    }

    /** How the page paints the status bar; null leaves it as the theme has it. */
    protected ImmersedStatusBarHelper.StatusBarConfig getSlideBackStyle() {
        return null;
    }

    /** Wires the title bar, for pages that call it so. */
    protected void setupTitleBar() {
        initTitleBar();
    }

    /**
     * Wires the title bar; a layout without one is left as it is.
     */
    protected void initTitleBar() {
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        titleView = findViewById(R.id.title_bar_title);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** The statistics parameters of this page's events, named after the page's class. */
    protected EventParamHelper mEventParamHelper = new EventParamHelper(null, getClass().getName());

    @NonNull
    @Override
    public EventParamHelper getEventParamHelper() {
        return mEventParamHelper;
    }

    /** The page's parameters (its launch extras go in them): the same helper as getEventParamHelper. */
    public EventParamHelper getPageParamHelper() {
        return mEventParamHelper;
    }

    /** Whether sliding the page away closes it, as a tabbed page allows on its first tab only. */
    public void showNetworkErrorSwipe(boolean enabled) {
        setSlideable(enabled);
    }

    /** Whether sliding the page away closes it (the match page allows it on its first tab only). */
    public void setSlideBackEnabled(boolean enabled) {
        setSlideable(enabled);
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    /** Whether the page's views can still be updated: it is neither finishing nor destroyed. */
    public boolean isViewValid() {
        return !isFinishing() && !isDestroyed();
    }

    /** Whether sliding the page away closes it (off while a video is full screen). */
    private boolean slideable = true;

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    /** The page was slid away: it closes. */
    protected void onSlideBack() {
        if (!slideable) {
            return;
        }
        finish();
    }

    /** Paints the page behind its content in the given color. */
    protected void applyThemeColor(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }
}
