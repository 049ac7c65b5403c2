/*
 * Base VideoPlayer that holds the state most players share (weakly held activity, video id, play
 * state, full-screen flag, layout mode, article and statistics helper) and gives every other call
 * a default. The getters read these protected fields, which subclasses assign as they load and
 * play. The remaining calls either do nothing or return neutral values (false, null or 0), so a
 * subclass overrides only what it supports.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.LogCallback;
import com.ss.android.application.article.ad.model.ad.AdTracker;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParamHelper;

import java.lang.ref.WeakReference;

public abstract class AbstractVideoPlayer implements VideoPlayer {

    /**
     * Weakly held so the player does not keep the activity reachable; get() returns null once it
     * has been collected.
     */
    protected WeakReference<Activity> activityRef;
    protected String videoId;
    /**
     * Only 0 and 7 are interpreted here: 0 makes isIdle true and 7 makes isEnded true; any other
     * value makes both false.
     */
    protected int playState = 0;

    protected EventParamHelper statisticHelper = null;
    protected boolean fullScreen = false;
    /**
     * Stays -1 until a subclass assigns it, for example from the params passed to init.
     */
    protected int layoutMode = -1;
    protected Article article;
    protected boolean pendingLoad = false;

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public Article getArticle() {
        return article;
    }

    @Override
    public int getLayoutMode() {
        return layoutMode;
    }

    @Override
    public boolean isIdle() {
        return playState == 0;
    }

    @Override
    public boolean isEnded() {
        return playState == 7;
    }

    /**
     * Identity comparison: true only when the stored activity is still alive and is the very same
     * object passed in.
     */
    @Override
    public boolean isAttachedTo(Context activity) {
        Activity a = activityRef != null ? activityRef.get() : null;
        return a != null && a == activity;
    }

    /**
     * Defaults: no expansion, and an expand mode of 2 unless a subclass overrides these.
     */
    public boolean canExpand() {
        return false;
    }

    public int getExpandMode() {
        return 2;
    }

    @Override
    public EventParamHelper getStatisticParams() {
        return statisticHelper;
    }

    @Override
    public boolean isReleaseBlocked() {
        return false;
    }

    @Override
    public void clearExitFlag() {
    }

    @Override
    public void bindLayout(ViewGroup layout) {

    }

    @Override
    public void setPosition(float x, float y) {

    }

    @Override
    public void init(FragmentActivity activity, VideoPlayParams params) {

    }

    @Override
    public void setListener(Listener listener) {

    }

    @Override
    public void setLogCallback(LogCallback logCallback, Article article) {

    }

    @Override
    public void loadAd(AdTracker adTracker, boolean isDefaultMute, boolean autoPlay, int maxCount, int
            controlButtonVisibility) {

    }

    @Override
    public void loadVideo(Article article, int currentPosition, int duration, boolean autoPlay, LoadCallback callback) {

    }

    /**
     * Default reports that nothing was released.
     */
    @Override
    public boolean release(boolean fullRelease) {
        return false;
    }

    @Override
    public void onContextPause(Context context) {
    }

    @Override
    public void onAttach(Context context) {
    }

    @Override
    public void setSize(int width, int height, boolean autoSize) {
    }

    @Override
    public void seekTo(long offset) {

    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public VideoContainer getVideoContainer() {
        return null;
    }

    @Override
    public void play() {

    }

    @Override
    public void pause() {

    }

    @Override
    public boolean isVideoPlaying() {
        return false;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    /**
     * Position and duration default to 0 ms, so a subclass that does not override them reports no
     * progress.
     */
    @Override
    public long getCurrentTime() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public boolean onBackPressed() {
        //nothing
        return false;
    }

    @Override
    public void setControlsVisible(boolean visible) {
        //nothing
    }
}
