package com.ss.android.application.article.feed.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.video.VideoContainer;
import com.ss.android.application.article.video.VideoPlayer;

/**
 * Sizes a feed's video view as the video goes in and out of full screen and as the screen turns:
 * in full screen the view fills its parent; out of it, it gets back the size it had before.
 */
public class VideoOrientationHelper {
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    private int savedWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int savedHeight;

    public void init(Context context) {
        orientation = context.getResources().getConfiguration().orientation;
    }

    /** Makes the video view fill its parent, keeping its size for the way back. */
    public void enterFullscreen(View containerView) {
        ViewGroup.LayoutParams params = containerView.getLayoutParams();
        if (params == null) {
            return;
        }
        savedWidth = params.width;
        savedHeight = params.height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        containerView.setLayoutParams(params);
    }

    /**
     * Gives the player's video view (or containerView, when given) back the size it had before
     * full screen; without one, a 16:9 height for the width screenSize. afterResize runs then,
     * when given.
     */
    public void exitFullscreen(int screenSize, VideoPlayer player, View containerView, Runnable afterResize) {
        View view = containerView;
        if (view == null && player != null) {
            VideoContainer container = player.getContainer();
            view = container != null ? container.getView() : null;
        }
        ViewGroup.LayoutParams params = view != null ? view.getLayoutParams() : null;
        if (params != null) {
            params.width = savedWidth;
            params.height = savedHeight != 0 ? savedHeight : screenSize * 9 / 16;
            view.setLayoutParams(params);
        }
        if (afterResize != null) {
            afterResize.run();
        }
    }

    /**
     * A turn of the screen keeps a full-screen video filling it; otherwise the list's rows are
     * bound again for the new width.
     */
    public void onConfigurationChanged(Context context, Configuration newConfig, VideoPlayer player,
            RecyclerView.Adapter<?> adapter, View containerView) {
        if (newConfig.orientation == orientation) {
            return;
        }
        orientation = newConfig.orientation;
        if (player != null && !player.isReleased() && player.isFullscreen()) {
            VideoContainer container = player.getContainer();
            View view = containerView != null ? containerView : container != null ? container.getView() : null;
            if (view != null) {
                view.requestLayout();
            }
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
