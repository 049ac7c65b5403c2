package com.ss.android.application.article.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows where a horizontal swipe over the video will seek to, or that the video paused.
 */
public class VideTimeMoveIndicatorView extends TextView {
    public VideTimeMoveIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    /**
     * Forward (or back) to the time text; progress is the target on the 0..1000 seek scale, which
     * the text already tells.
     */
    public void setProgressInfo(boolean forward, int progress, String text) {
        setText(text == null || text.isEmpty() ? "" : (forward ? "\u25B6\u25B6 " : "\u25C0\u25C0 ") + text);
    }
}
