package com.ss.android.application.article.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Surface;
import android.view.View;
import android.view.ViewParent;

import com.ss.android.application.app.core.LogCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.imageloader.base.listener.DrawableTarget;
import com.ss.android.framework.statistic.params.EventParamHelper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The view a player draws its video in, with the controls around it. The player pushes its state
 * here; the user's actions come back through the seek listeners.
 */
public interface VideoContainer {
    /** Bit 1 keeps the small title hidden. */
    void setFlags(int flags);

    /** Fits the picture of a video of this size into the container, keeping its aspect ratio. */
    void adjustVideoSize(int videoWidth, int videoHeight);

    void setRenderCallback(RenderCallback renderCallback);

    void addSeekListener(VideoPlayer.SeekListener seekListener);

    void setRenderSwipeCallback(SwipeCallback renderSwipeCallback);

    void setCanSwipe(boolean horizontal, boolean vertical);

    void setControlsVisible(boolean visible);

    void setTitleVisible(boolean visible);

    /** True when the container sits inside container (or is full screen, for null). */
    boolean checkContainer(View container);

    void setLoadingVisible(boolean show);

    void showCompleteLayout(boolean show);

    void setTitle(String text);

    /** Times in ms; percent is how much of the video is buffered, 0 to 100. */
    void updateProgress(long currentTime, long totalTime, int percent);

    void setBottomProgressVisible(boolean show);

    void setVideoBackgroundDrawable(Drawable drawable);

    void setVideoBackgroundColor(int color);

    void loadVideoBackground(String url, DrawableTarget target);

    void setVideoMode(int type, boolean fullscreen);

    void setBackButtonVisible(boolean visible);

    void setCloseButtonVisible(boolean visible);

    void setArticle(Article article);

    void setIMediaPlayer(IMediaPlayer mediaPlayer);

    void showError(boolean visible);

    /** show picks the play icon (else pause); showCover shows the button at all. */
    void updatePlayButton(boolean show, boolean showCover);

    /** Hides the controls 5 s from now when check, else only cancels a pending hide. */
    void scheduleHideControls(boolean check);

    boolean isSurfaceReady();

    void setScreenOn(boolean keepScreenOn);

    boolean getScreenOn();

    void setVolumeWaveVisible(boolean show);

    void updateSoundButton(boolean enable, boolean muted);

    void setVideoOritation(boolean isPortrait);

    void addFullScreenActionView(Context context, EventParamHelper helper, LogCallback logCallback);

    void removeFullScreenActionView();

    void setVideoFullScreenSetting(boolean show);

    void setVideoFullscreenBtn(boolean isFullscreen);

    View getView();

    void setDuration(long duration);

    /** True when the container's view sits inside view. */
    default boolean contains(View view) {
        ViewParent parent = getView().getParent();
        while (parent != null && parent != view) {
            parent = parent.getParent();
        }
        return view != null && parent == view;
    }

    default void bindArticle(Article article) {
        setArticle(article);
    }

    /** Told when the surface to draw on comes and goes. */
    interface RenderCallback {
        void onSurfaceAvailable(Surface surface);

        void onSurfaceDestroyed();
    }

    /** Follows the swipes on the video: horizontal ones seek, vertical ones change the volume. */
    interface SwipeCallback {
        void onSwipeStart();

        void onSwipe(boolean horizontal, int dx, int dy);

        void onSwipeEnd(boolean horizontal);
    }
}
