package com.ss.android.application.app.tag.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.master.R;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * The tag a feed cell shows on its image (such as a label for a video or an album).
 */
public class FeedTagHelper {
    /** The icon of a video's play button: 1 play, 4 pause; 0 for any other action. */
    public static int getMediaActionIcon(int action) {
        switch (action) {
            case 1:
                return R.drawable.vector_ic_video_play;
            case 4:
                return R.drawable.vector_ic_video_pause;
            default:
                return 0;
        }
    }

    /** Takes the tag off, so a reused cell shows none until it is given one. */
    public static void resetTag(View tagView) {
        if (tagView instanceof TextView) {
            ((TextView) tagView).setText(null);
        }
        ViewUtils.setVisibility(tagView, View.GONE);
    }

    /** Tag kinds: a video, a live stream. */
    public static final int TAG_VIDEO = 6;
    public static final int TAG_LIVE = 7;

    /** Shows the icon of the tag kind on the cover (a play icon for a video, a live mark for a stream). */
    public static void applyTag(ImageView iconView, int tagType) {
        if (iconView == null) {
            return;
        }
        iconView.setImageResource(tagType == TAG_LIVE ? R.drawable.feed_tag_live : R.drawable.feed_tag_video);
        ViewUtils.setVisibility(iconView, View.VISIBLE);
    }
}
