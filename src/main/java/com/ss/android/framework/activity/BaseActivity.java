package com.ss.android.framework.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.master.R;
import com.ss.android.uilib.base.page.AbsActivity;

/**
 * Base of the older pages: onCreate shows the page's layout (getLayoutId), finds its title bar (the
 * "title" text and the "right_text" button, where the layout has them) and calls initViews. The
 * window background is getBackgroundColorRes, or getNightBackgroundColorRes in night mode.
 */
public abstract class BaseActivity extends AbsActivity {
    protected TextView titleView;
    protected TextView rightButton;
    private boolean destroyed;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowStyle();
        setContentView(getLayoutId());
        boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        int background = night ? getNightBackgroundColorRes() : getBackgroundColorRes();
        if (background != 0) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(background));
        }
        initViews();
    }

    /** Finds the title bar; subclasses find their own views after calling this. */
    protected void initViews() {
        View title = findViewById(R.id.title);
        titleView = title instanceof TextView ? (TextView) title : null;
        View right = findViewById(R.id.right_text);
        rightButton = right instanceof TextView ? (TextView) right : null;
    }

    /** Sets the window's style (status bar...) before the layout; a page may change it. */
    protected void applyWindowStyle() {
    }

    /** 0 keeps the theme's background. */
    protected int getBackgroundColorRes() {
        return 0;
    }

    protected int getNightBackgroundColorRes() {
        return getBackgroundColorRes();
    }

    /** Whether the page is still there to show results: not finishing, not destroyed. */
    public boolean isActive() {
        return !destroyed && !isFinishing();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
