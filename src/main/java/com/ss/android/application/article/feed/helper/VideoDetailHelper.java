package com.ss.android.application.article.feed.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.video.VideoPlayer;
import com.ss.android.application.article.video.VideoContainer;

/**
 * Moves a detail page's video player view: out of the page when it goes full screen, back into the
 * page's video layout (as wide as the screen, 16:9) when it comes back or the screen turns.
 */
public class VideoDetailHelper {
    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    /** Takes the player's view out of its parent. */
    public void detachVideoView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Puts the player's view into videoLayout, width px wide and 16:9 high (anchor: an extra view the page keeps above it, or null). */
    public void attachVideo(int width, VideoPlayer player, View anchor, ViewGroup videoLayout) {
        if (player == null || videoLayout == null) {
            return;
        }
        VideoContainer container = player.getPlayerView();
        View view = container == null ? null : container.getView();
        if (view == null) {
            return;
        }
        if (view.getParent() != videoLayout) {
            detachVideoView(view);
            videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        player.resize(width, width * 9 / 16, false);
    }

    /** After a turn of the screen the player is laid out again for the new width, unless it is full screen. */
    public void onConfigurationChanged(Context context, Configuration newConfig, VideoPlayer player, View anchor,
                                       ViewGroup videoLayout) {
        if (player == null || player.isFullScreen()) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        attachVideo((int) (newConfig.screenWidthDp * density), player, anchor, videoLayout);
    }
}
