package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One action (like, comment, share, follow) of an article's action bar: an icon and its text.
 */
public class DetailActionItemView extends SimpleDetailActionItemView {
    public DetailActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
