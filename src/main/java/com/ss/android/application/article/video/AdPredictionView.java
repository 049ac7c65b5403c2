/*
 * Text label that shows the ad_prediction string in 12sp text with a fixed text colour and
 * translucent background colour, styled once in the constructor; its padding of 12 dp horizontally
 * and 8 dp vertically is converted to pixels for the current display density.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.ss.android.article.master.R;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class AdPredictionView extends SSTextView {
    public AdPredictionView(Context context) {
        super(context);
        setupStyle();
    }

    private void setupStyle() {
        setTextColor(Color.parseColor("#FFFFFF"));
        setBackgroundColor(Color.parseColor("#7F000000"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setText(getResources().getString(R.string.ad_prediction));

        int padding ;
        padding = (int) ViewUtils.dpToPx(getContext(), 12);
        int paddingVertical = (int) ViewUtils.dpToPx(getContext(), 8);
        setPadding(padding, paddingVertical, padding, paddingVertical);
    }
}
