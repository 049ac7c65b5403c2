package com.ss.android.application.article.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Shows the volume while the user swipes up and down over the video.
 */
public class VideoTouchMoveIndicatorView extends ProgressBar {
    public VideoTouchMoveIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    /** The volume in percent. */
    public void setProcess(int percent) {
        setProgress(Math.max(0, Math.min(100, percent)));
    }
}
