package com.ss.android.application.article.detail.newdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ss.android.article.master.R;

/** Builds parts of an article page: the row of like, dislike and favorite buttons (and save video) under the article. */
public class NewDetailHelper {
    private NewDetailHelper() {
    }

    /** Adds the like row to container and returns it. */
    public static View createLikeShareLayout(LinearLayout container, boolean showSaveVideo) {
        View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.detail_like_share_layout, container, false);
        container.addView(layout);
        return layout;
    }

    /** Shows the save-video button when asked; the row has no buttons of the channels the article may be shared to. */
    public static void bindLikeShare(View layout, boolean showSaveVideo, String[] shareChannels) {
        View saveVideo = layout.findViewById(R.id.detail_save_video);
        if (saveVideo != null) {
            saveVideo.setVisibility(showSaveVideo ? View.VISIBLE : View.GONE);
        }
    }
}
