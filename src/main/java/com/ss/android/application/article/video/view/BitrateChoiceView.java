package com.ss.android.application.article.video.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.article.video.bitrate.VideoBitrate;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.List;

/**
 * The resolution picker over the video: one row for each version, the chosen one highlighted. A
 * tap on a row goes to the click listener with the row's VideoBitrate as its tag.
 */
public class BitrateChoiceView extends LinearLayout {
    private static final int SELECTED_COLOR = 0xffffd900;
    private OnClickListener clickListener;

    public BitrateChoiceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xcc000000);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Shows items as rows (side by side in a wide panel when not vertical), selected highlighted. */
    public void bindData(boolean vertical, List<BitrateItem> items, int selected) {
        removeAllViews();
        int rowHeight = (int) ViewUtils.dpToPx(getContext(), 48);
        for (int i = 0; i < items.size(); i++) {
            BitrateItem item = items.get(i);
            TextView row = new TextView(getContext());
            row.setText(item.label);
            row.setTag(item.bitrate);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(16);
            row.setTextColor(i == selected ? SELECTED_COLOR : Color.WHITE);
            row.setOnClickListener(clickListener);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, vertical ? rowHeight : 0, vertical ? 0 : 1));
        }
    }

    /** One version of the video and its label, such as "720P". */
    public static class BitrateItem {
        final String label;
        final VideoBitrate bitrate;

        public BitrateItem(String label, VideoBitrate bitrate) {
            this.label = label;
            this.bitrate = bitrate;
        }
    }
}
