/*
 * Debug screen that hosts DebugFragment and turns the title bar's right text into a toggle. Each
 * tap scrolls the fragment's list to its last or first item, and the label names the edge the next
 * tap will go to.
 */
package com.ss.android.application.app.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.master.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

public class DebugActivity extends AbsSlideBackActivity {
    TextView rightText;
    /**
     * True after a tap that scrolled to the bottom. It starts false to match the list opening at
     * the top with the "Bottom" label.
     */
    boolean isBottom = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.debug_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        DebugFragment debugFragment = new DebugFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, debugFragment)
                .commit();
        initTitleBar();
        setTitle("Debug");
        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setText("Bottom");
        rightText.setVisibility(View.VISIBLE);
        // On the first tap isBottom is false, so the label becomes "Top", the flag flips to true
        // and scrollToEdge(true) jumps to the last item. The next tap reverses all three.
        rightText.setOnClickListener(v -> {
            if (isBottom) {
                rightText.setText("Bottom");
            } else {
                rightText.setText("Top");
            }
            isBottom = !isBottom;
            debugFragment.scrollToEdge(isBottom);
        });
    }
}
