package com.ss.android.framework.page.slideback;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.article.master.R;

/**
 * A page with a title bar whose back button closes it. The subclass names its layout, which holds
 * the title bar views (back and title_bar_title).
 */
public abstract class AbsSlideBackActivity extends AppCompatActivity {
    private TextView titleView;

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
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

    /** Paints the page behind its content in the given color. */
    protected void applyThemeColor(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }
}
