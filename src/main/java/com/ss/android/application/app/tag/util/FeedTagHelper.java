package com.ss.android.application.app.tag.util;

import android.view.View;
import android.widget.TextView;

import com.ss.android.uilib.utils.ViewUtils;

/**
 * The tag a feed cell shows on its image (such as a label for a video or an album).
 */
public class FeedTagHelper {
    /** Takes the tag off, so a reused cell shows none until it is given one. */
    public static void resetTag(View tagView) {
        if (tagView instanceof TextView) {
            ((TextView) tagView).setText(null);
        }
        ViewUtils.setVisibility(tagView, View.GONE);
    }
}
