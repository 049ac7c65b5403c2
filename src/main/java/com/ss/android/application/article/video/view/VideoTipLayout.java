package com.ss.android.application.article.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.uilib.utils.ViewUtils;

/**
 * A tip over the video (retry, replay): an icon above a line of text on a background.
 */
public class VideoTipLayout extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public VideoTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        int iconSize = (int) ViewUtils.dpToPx(context, 32);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) ViewUtils.dpToPx(context, 8);
        addView(textView, textParams);
    }

    /** Sets the background, the icon (a vector drawable) and the text, each a resource id. */
    public void setTip(int backgroundRes, int iconRes, int textRes) {
        iconView.setBackgroundResource(backgroundRes);
        iconView.setImageDrawable(VectorDrawableCompat.create(getResources(), iconRes, null));
        textView.setText(textRes);
    }
}
