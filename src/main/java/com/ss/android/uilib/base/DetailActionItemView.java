package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One action (like, comment, share) of an article's action bar.
 */
public class DetailActionItemView extends LinearLayout {
    public DetailActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
