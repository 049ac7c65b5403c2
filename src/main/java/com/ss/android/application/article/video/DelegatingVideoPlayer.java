/*
 * Wraps another VideoPlayer and forwards almost every call to it, so a subclass can add behaviour
 * around a player or swap it at run time with setPlayer. Getters such as isIdle, getArticle and
 * isFullScreen also ask the wrapped player, so the fields inherited from AbstractVideoPlayer are
 * not what callers see. canExpand and getExpandMode are not overridden and keep the base defaults.
 * The activity given to init is kept in a separate weak reference for subclasses.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.LogCallback;
import com.ss.android.application.article.ad.model.ad.AdTracker;
import com.ss.android.application.article.ad.model.ad.VideoAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParamHelper;

import java.lang.ref.WeakReference;

public abstract class DelegatingVideoPlayer extends AbstractVideoPlayer {

    /**
     * The current forwarding target; every method in this class except getStatisticParams and
     * setMute dereferences it without a check.
     */
    private VideoPlayer player;
    /**
     * Kept apart from the inherited activityRef, which this class never sets; it is filled only by
     * init.
     */
    private WeakReference<FragmentActivity> activityRef2;

    public DelegatingVideoPlayer(VideoPlayer player) {
        this.player = player;
        // A null player is replaced with the default NativeVideoPlayer so forwarding starts with a
        // target. setPlayer must likewise get a non-null player, since most methods call it without a
        // check.
        if (this.player == null) {
            this.player = new NativeVideoPlayer();
        }
    }

    /**
     * Same object as getDelegate, but only visible to subclasses.
     */
    protected VideoPlayer getPlayer() {
        return player;
    }

    protected void setPlayer(VideoPlayer player) {
        this.player = player;
    }

    /**
     * Null before init runs or after the activity has been garbage collected.
     */
    protected FragmentActivity getActivity() {
        return activityRef2 == null ? null : activityRef2.get();
    }

    /**
     * The wrapped player is initialised first, and the activity is recorded only after that call
     * returns, so an exception from the delegate leaves getActivity returning null.
     */
    @Override
    public void init(FragmentActivity activity, VideoPlayParams params) {
        player.init(activity, params);
        this.activityRef2 = new WeakReference<>(activity);
    }

    @Override
    public void setListener(VideoPlayer.Listener listener) {
        player.setListener(listener);
    }

    @Override
    public boolean release(boolean fullRelease) {
        return player.release(fullRelease);
    }

    @Override
    public void bindLayout(ViewGroup layout) {
        player.bindLayout(layout);
    }

    @Override
    public VideoContainer getVideoContainer() {
        return player.getVideoContainer();
    }

    /**
     * The arguments are passed through in the same order, whatever the parameter names.
     */
    @Override
    public void loadVideo(Article article, int width, int height, boolean autoPlay, LoadCallback callback) {
        player.loadVideo(article, width, height, autoPlay, callback);
    }

    @Override
    public void loadAd(AdTracker adTracker, boolean isDefaultMute, boolean autoPlay, int loadMsg, int progressMsg) {
        player.loadAd(adTracker, isDefaultMute, autoPlay, loadMsg, progressMsg);
    }

    @Override
    public void play() {
        player.play();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(long position) {
        player.seekTo(position);
    }

    @Override
    public void setLogCallback(LogCallback logCallback, Article article) {
        player.setLogCallback(logCallback, article);
    }

    @Override
    public boolean isFullScreen() {
        return player.isFullScreen();
    }

    @Override
    public boolean isVideoPlaying() {
        return player.isVideoPlaying();
    }

    @Override
    public Article getArticle() {
        return player.getArticle();
    }

    @Override
    public String getVideoUrl() {
        return player.getVideoUrl();
    }

    @Override
    public long getCurrentTime() {
        return player.getCurrentTime();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void onAttach(Context activity) {
        player.onAttach(activity);
    }

    @Override
    public void onContextPause(Context activity) {
        player.onContextPause(activity);
    }

    @Override
    public boolean onBackPressed() {
        return player.onBackPressed();
    }

    @Override
    public int getLayoutMode() {
        return player.getLayoutMode();
    }

    @Override
    public boolean isIdle() {
        return player.isIdle();
    }

    @Override
    public boolean isEnded() {
        return player.isEnded();
    }

    @Override
    public boolean isReleaseBlocked() {
        return player.isReleaseBlocked();
    }

    @Override
    public void clearExitFlag() {
        player.clearExitFlag();
    }

    @Override
    public void setSize(int width, int height, boolean autoSize) {
        player.setSize(width, height, autoSize);
    }

    /**
     * Asks the wrapped player, since this class never fills the inherited activityRef.
     */
    @Override
    public boolean isAttachedTo(Context activity) {
        return player.isAttachedTo(activity);
    }

    /**
     * Public accessor for the wrapped player, returning the same reference as getPlayer.
     */
    public VideoPlayer getDelegate() {
        return player;
    }

    /**
     * One of only two methods that tolerate a null target; it returns null instead of throwing.
     */
    @Override
    public EventParamHelper getStatisticParams() {
        return player != null ? player.getStatisticParams() : null;
    }

    @Override
    public void setMute(boolean mute) {
        if (player != null) {
            player.setMute(mute);
        }
    }

    /**
     * AbstractVideoPlayer gives no body for setHost and the methods below; this class provides
     * them by forwarding to the wrapped player.
     */
    @Override
    public void setHost(VideoCallbacks.Host host, Article article) {
        player.setHost(host, article);
    }

    @Override
    public void setStateListener(StateListener listener) {
        player.setStateListener(listener);
    }

    @Override
    public void playAd(VideoAd videoAd, boolean soundOn, boolean autoPlay, int width, int height) {
        player.playAd(videoAd, soundOn, autoPlay, width, height);
    }

    @Override
    public void setPlayPosition(int position) {
        player.setPlayPosition(position);
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public boolean isPrepared() {
        return player.isPrepared();
    }
}
