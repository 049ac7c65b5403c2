package com.ss.android.framework.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the older screens: it applies the window style, sets the layout the subclass names
 * and lets it find its views.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowStyle();
        setContentView(getLayoutId());
        initViews();
    }

    /** The screen's layout. */
    protected abstract int getLayoutId();

    /** The screen finds and sets up its views; the layout is set. */
    protected void initViews() {
    }

    /** Sets the window's style (status bar...) before the layout; the screen may change it. */
    protected void applyWindowStyle() {
    }
}
