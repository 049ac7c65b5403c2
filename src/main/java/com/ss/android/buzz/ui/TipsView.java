package com.ss.android.buzz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A small red dot that tells something new waits (its look comes from its layout's background). */
public class TipsView extends View {
    public TipsView(Context context) {
        super(context);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
