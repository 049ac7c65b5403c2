package com.ss.android.application.article.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.LogCallback;
import com.ss.android.application.article.ad.model.ad.AdTracker;
import com.ss.android.application.article.ad.model.ad.VideoAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParamHelper;

/**
 * Plays the videos of the feed and the detail pages. A player is set up with init, then given a
 * video with loadVideo (or play) and given up with release. The feed's calls (play, isReleased,
 * isFullscreen, getContainer...) come with defaults that answer through the player's own members,
 * so every player takes them.
 */
public interface VideoPlayer {
    boolean isFullScreen();

    Article getArticle();

    int getLayoutMode();

    boolean isIdle();

    boolean isEnded();

    boolean isAttachedTo(Context activity);

    EventParamHelper getStatisticParams();

    /** True while the player refuses release, such as during a switch of full screen. */
    boolean isReleaseBlocked();

    void clearExitFlag();

    void bindLayout(ViewGroup layout);

    void setPosition(float x, float y);

    void init(FragmentActivity activity, VideoPlayParams params);

    void setListener(Listener listener);

    void setLogCallback(LogCallback logCallback, Article article);

    void loadAd(AdTracker adTracker, boolean isDefaultMute, boolean autoPlay, int width, int height);

    void loadVideo(Article article, int width, int height, boolean autoPlay, LoadCallback callback);

    /** Stops and gives up the video; fullRelease also drops the views. False when nothing was released. */
    boolean release(boolean fullRelease);

    void onContextPause(Context context);

    void onAttach(Context context);

    void setSize(int width, int height, boolean autoSize);

    void seekTo(long position);

    void setMute(boolean mute);

    VideoContainer getVideoContainer();

    void play();

    void pause();

    boolean isVideoPlaying();

    String getVideoUrl();

    long getCurrentTime();

    long getDuration();

    /** How far the video has played, in ms. */
    default long getPlayedMillis() {
        return getCurrentTime();
    }

    boolean onBackPressed();

    void setControlsVisible(boolean visible);

    /** Plays the article's video in a view of width by height. */
    default void play(Article article, int width, int height, boolean autoPlay, LoadCallback callback) {
        loadVideo(article, width, height, autoPlay, callback);
    }

    /** Players without ad playback leave the ad alone. */
    default void playAd(VideoAd videoAd, boolean soundOn, boolean autoPlay, int width, int height) {
    }

    /** Nothing loaded, or given up. */
    default boolean isReleased() {
        return isIdle();
    }

    default void onResume(Context context) {
        onAttach(context);
    }

    default void onPause(Context context) {
        onContextPause(context);
    }

    /** The id of the video playing, or null. */
    default String getVideoId() {
        Article article = getArticle();
        return article != null ? article.getVideoId() : null;
    }

    default VideoContainer getContainer() {
        return getVideoContainer();
    }

    /** The page that plays the video and the article it is for (null for ads). */
    default void setHost(VideoCallbacks.Host host, Article article) {
    }

    default void setStateListener(StateListener listener) {
    }

    default boolean isFullscreen() {
        return isFullScreen();
    }

    default void exitFullscreen() {
        if (isFullScreen()) {
            onBackPressed();
        }
    }

    /** The player's view, on the page or full screen. */
    default VideoContainer getPlayerView() {
        return getVideoContainer();
    }

    /** The article that plays now. */
    default Article getPlayingArticle() {
        return getArticle();
    }

    /** Takes the back press (e.g. to leave full screen); true when it did. */
    default boolean handleBackPressed() {
        return onBackPressed();
    }

    /** Sets the player's size (-3 keeps a side as it is). */
    default void resize(int width, int height, boolean autoSize) {
        setSize(width, height, autoSize);
    }

    default void pausePlay() {
        pause();
    }

    /** The list position of the row that plays, for players that follow it. */
    default void setPlayPosition(int position) {
    }

    default long getPosition() {
        return getCurrentTime();
    }

    default EventParamHelper getEventParamHelper() {
        return getStatisticParams();
    }

    default void setVolume(float left, float right) {
        setMute(left <= 0f && right <= 0f);
    }

    default boolean isPlaying() {
        return isVideoPlaying();
    }

    /** Loaded and ready to play (or playing). */
    default boolean isPrepared() {
        return !isIdle();
    }

    default Article currentArticle() {
        return getArticle();
    }

    /** Hears what happens to a video as it plays; event 1 means it played to the end. */
    interface Listener {
        void onEvent(int event);
    }

    /** Told once a load ends, loaded or not. */
    interface LoadCallback {
        void onLoaded(boolean success);
    }

    /** Hears the user on the player's controls. */
    interface SeekListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);

        void onClick(View view);

        boolean onDoubleTap(View view);
    }

    /** Taps on the player's views; a double tap is handled when this returns true. */
    interface ClickListener {
        void onClick(View view);

        boolean onDoubleClick(View view);
    }

    /**
     * Follows the playback: state 1 when the video starts playing, 2 when it stops for good
     * (released, ended or failed).
     */
    interface StateListener {
        void onStateChanged(int state);

        void onProgress(long position, long duration);

        void onError(String message, long position, long duration, long extra);

        void onMuteChanged(boolean muted);
    }

    interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    /** Asked to preload the videos of the rows around the one that plays. */
    interface PreloadListener {
        void onPreload();
    }

    /** Extra options of a player: flags for its container (see VideoContainer.setFlags). */
    class Options {
        public int flags;
    }
}
