package com.ss.android.uilib.feed.notifyview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The bar over a feed list that tells the user something (how many new items came, an error).
 */
public class NotifyView extends AppCompatTextView {
    public NotifyView(Context context) {
        super(context);
    }

    public NotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
