/*
 * Plays an article's video through one YouTubePlayerView shared by every instance: the view, its
 * listener and the ready flag are static, and the listener forwards player callbacks to whichever
 * controller was constructed last. A caller runs init, then bindLayout to choose the container,
 * then loadVideo, which starts player initialisation if needed and moves the shared view into that
 * container; release detaches it again. Playback state, position and errors reach the controller
 * through YouTubePlayerListener and are reported to a VideoEventHandler. Full-screen callbacks
 * move or resize the view and set flags that make isReleaseBlocked refuse release for a short time
 * in layout modes 1 and 11.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.pierfrancescosoffritti.youtubeplayer.AbstractYouTubeListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;
import com.ss.android.application.app.core.LogCallback;
import com.ss.android.application.article.ad.model.ad.AdTracker;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.detail.helper.FullScreenHelper;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.framework.statistic.params.StatisticUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

public class YouTubeVideoController extends AbstractVideoPlayer implements YouTubePlayerFullScreenListener {
    public static final String TAG = "be";
    public static boolean enabled = true;
    /**
     * Created once from the application context and reused by every controller, so it outlives any
     * single activity.
     */
    static YouTubePlayerView sPlayerView;
    /**
     * The single listener handed to the player view; each new controller makes itself its owner.
     */
    private static YouTubePlayerListener sListener = new YouTubePlayerListener();
    /**
     * Set only in onReady; until then, each init or loadVideo call runs initPlayer again.
     */
    static boolean isReady;
    /**
     * Tracked locally: set when play, pause, load or release succeed, not updated from player
     * state callbacks.
     */
    boolean isPlaying;
    private ViewGroup container;
    private ViewGroup fullScreenContainer;
    /**
     * Width and height come from loadVideo and are reused to restore the inline size after leaving
     * full screen.
     */
    private int width;
    private int height;
    VideoEventHandler eventHandler;
    VideoPlayer.Listener completionListener;
    /**
     * True from entering full screen until exiting it; while true, release is blocked in layout
     * modes 1 and 11.
     */
    private boolean fullScreenSwitching;
    private boolean exitingFullScreen;
    /**
     * Stamped each time exitingFullScreen is written, and used for the 1000 ms release window.
     */
    private long lastToggleTime;
    private Options options;
    /**
     * Both are in seconds as reported by the player, and getDuration and getCurrentTime convert
     * them to milliseconds.
     */
    float videoDuration;
    float currentSecond;
    /**
     * Ensures onFirstPlay goes to the handler once per controller; release does not reset it.
     */
    boolean firstPlayReported = false;
    private String videoType;

    //region view
    public YouTubeVideoController() {
        // Repoints the shared listener, so any earlier controller stops receiving player callbacks
        // from here on.
        sListener.setOwner(this);
    }

    @Override
    public void init(FragmentActivity activity, VideoPlayParams params) {
        Logger.debug(TAG, "init: " + layoutMode + " " + params.layoutMode);
        // Starts player initialisation; loading the video waits for onReady unless it is already
        // ready.
        if (!isReady) {
            initPlayer(activity);
        }
        this.videoId = params.videoId;
        // An empty videoType falls back to "video".
        this.videoType = StringUtils.isEmpty(params.videoType) ? "video" : params.videoType;
        if (eventHandler == null) {
            // Created only on the first init, so later init calls keep the handler built with the
            // first video id and source.
            eventHandler = VideoControllerFactory.createEventHandler(activity, videoId, params.source, videoType);
        }
        fullScreenContainer = params.fullScreenContainer;
        this.completionListener = params.completionListener;
        layoutMode = params.layoutMode;
        this.options = params.options;
        setActivityRef(activity);
        // setListener is a no-op in this class, so params.listener is not stored.
        setListener(params.listener);
        isPlaying = false;
        if (sPlayerView != null) {
            // Registers for full-screen callbacks only if the shared view already exists.
            sPlayerView.addFullScreenListener(this);
        }
    }

    @Override
    public void setListener(VideoPlayer.Listener listener) {
        //nothing
    }

    private void setActivityRef(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public void bindLayout(ViewGroup layout) {
        // Mode 0 plays directly in the given layout, while modes 1 and 11 look up the child whose
        // id is stored as an Integer tag on the layout; any other mode leaves the previous
        // container. This must run before loadVideo, which adds the view to container.
        switch (layoutMode) {
            case 0:
                container = layout;
                break;
            case 1:
            case 11:
                container = layout.findViewById((Integer) layout.getTag());
                break;
        }
        Logger.debug(TAG, "bindLayout: " + layout);
    }
    //endregion

    //region media
    @Override
    public void loadVideo(Article article, int currentPosition, int duration, boolean autoPlay, LoadCallback callback) {
        Logger.debug(TAG, "loadVideo");
        // Any nonzero state makes isIdle false until release resets it to 0.
        playState = 1;
        // The third and fourth arguments are kept as the inline width and height of the player
        // view.
        this.width = currentPosition;
        this.height = duration;
        // Stored before initPlayer because, when the player is not ready, onReady later loads
        // owner.article.
        this.article = article;
        if (!isReady) {
            initPlayer(getActivity());
        } else {
            // The player is ready, so the video is loaded at once, starting from 0.
            sPlayerView.loadVideo(article.mVideo.id, 0);
            isPlaying = true;
        }
        if (sPlayerView != null) {
            // An Android view can have only one parent, so the shared view is detached from
            // wherever it was before it is added here.
            if (sPlayerView.getParent() != null) {
                ((ViewGroup) sPlayerView.getParent()).removeView(sPlayerView);
            }
            container.addView(sPlayerView);
            ViewUtils.setLayoutSize(sPlayerView, width, height);
        }
        if (eventHandler != null) {
            if (autoPlay) {
                // Each autoplay layout mode gets its own label, and modes 5 and 11 share one; in
                // any other mode, such as 0, autoplay sends no setAutoPlay call.
                if (layoutMode == 1) {
                    eventHandler.setAutoPlay(true, "celldisplay");
                } else if (layoutMode == 3) {
                    eventHandler.setAutoPlay(true, "autonext");
                } else if (layoutMode == 4) {
                    eventHandler.setAutoPlay(true, "natantcelldisplay");
                } else if (layoutMode == 5) {
                    eventHandler.setAutoPlay(true, "natantautonexty");
                } else if (layoutMode == 11) {
                    eventHandler.setAutoPlay(true, "natantautonexty");
                }
            } else {
                eventHandler.setAutoPlay(false, null);
            }
            eventHandler.onLoadVideo();
            // Sent on every load right after onLoadVideo.
            eventHandler.onUnsupported("unsupport");
        }
    }

    @Override
    public void loadAd(AdTracker adTracker, boolean isDefaultMute, boolean autoPlay, int currentPosition, int duration) {
        // This player cannot play ads; any call throws.
        throw new IllegalArgumentException("don't support ad video");
    }

    /**
     * Creates the shared view on first use and asks it to initialise with the shared listener. If
     * initialisation has not finished, later calls run initialize again on the same view.
     * Exceptions are swallowed, including the one thrown when a null activity is passed before the
     * view exists, so nothing changes and the next call tries again.
     */
    public static void initPlayer(Activity a) {
        try {
            if (isReady) {
                return;
            }
            if (sPlayerView == null) {
                sPlayerView = new YouTubePlayerView(a.getApplicationContext());
                sPlayerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
            sPlayerView.initialize(sListener, true);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void play() {
        // Does nothing before the shared view exists; isPlaying changes only if the call did not
        // throw.
        if (sPlayerView == null) return;
        try {
            sPlayerView.playVideo();
            isPlaying = true;
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pause() {
        if (sPlayerView == null) {
            return;
        }
        try {
            sPlayerView.pauseVideo();
            isPlaying = false;
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean release(boolean fullRelease) {
        Logger.debug(TAG, "try to release");
        // With no view or no container there is nothing to detach, so release counts as done.
        if (sPlayerView == null || container == null) {
            return true;
        }
        // Release is blocked while full screen is being toggled.
        if (isReleaseBlocked()) {
            Logger.debug(TAG, "release failed: " + exitingFullScreen + " " + fullScreenSwitching);
            // Clearing the flag means the next attempt waits only for the switching flag and the
            // 1000 ms window.
            exitingFullScreen = false;
            return false;
        }
        // Taken from the last reported second and duration, then passed to onStop.
        int progress = getPlayedPercent();
        try {
            sPlayerView.pauseVideo();
            isPlaying = false;
            playState = 0;
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        // The view is removed even if pausing threw, and stops calling this controller on full
        // screen changes.
        container.removeView(sPlayerView);
        sPlayerView.removeFullScreenListener(this);
        // Per-video state is dropped, but eventHandler is kept for the next load.
        article = null;
        isPlaying = false;
        if (eventHandler != null) {
            eventHandler.onStop(progress);
        }
        container = null;
        fullScreenContainer = null;
        statisticHelper = null;
        return true;
    }

    @Override
    public void seekTo(long position) {
        if (sPlayerView == null) {
            return;
        }
        try {
            // The position is narrowed to int before it reaches the player.
            sPlayerView.seekTo((int) position);
        } catch (Exception ignored) {
        }
    }
    //endregion

    //region state manage
    @Override
    public void setLogCallback(LogCallback logCallback, Article article) {
        Logger.debug(TAG, "setLogCallbackWithArticle");
        // Without a handler, nothing is recorded and statisticHelper keeps its old value.
        if (eventHandler == null) {
            return;
        }
        if (logCallback != null && logCallback.getEventParamHelper() != null) {
            // Builds a child helper from the caller's parameters and adds item ids, site and
            // duration. For example, a duration of 12.5 is stored as 12500. The article must also
            // be an ItemIdInfo because of the cast.
            statisticHelper = new EventParamHelper(logCallback.getEventParamHelper(),
                YouTubeVideoController.class
                    .getName());
            StatisticUtils.putItemIdInfo(statisticHelper, (ItemIdInfo) article);
            statisticHelper.put("video_site", article.mVideo.site);
            statisticHelper.put("article_video_duration", (int)(article.mVideo.duration * 1000.0));
        }
        eventHandler.setLogCallback(logCallback, article, statisticHelper);
    }

    @Override
    public boolean isVideoPlaying() {
        // Reports false before the shared view exists, whatever isPlaying says.
        if (sPlayerView == null) {
            return false;
        }
        return isPlaying;
    }

    @Override
    public void setMute(boolean mute) {
        if (sPlayerView != null) {
          sPlayerView.setMute(mute);
        }
    }

    @Override
    public long getCurrentTime() {
        // Seconds to milliseconds: 30.5 s reported gives 30500.
        return (long) (currentSecond * 1000);
    }

    @Override
    public long getDuration() {
        return (long) (videoDuration * 1000);
    }

    @Override
    public void onContextPause(Context context) {
        // Progress is read before pausing, and onStop is reported even when the video was not
        // playing.
        int progress = getPlayedPercent();
        if (isVideoPlaying()) {
            pause();
        }
        if (eventHandler != null) {
            eventHandler.onStop(progress);
        }
    }

    @Override
    public boolean onBackPressed() {
        Logger.debug(TAG, "onBackPressed: " + fullScreen);
        // In full screen, back is consumed even if exiting throws; fullScreen is cleared only when
        // the exit callback arrives.
        if (fullScreen) {
            if (sPlayerView != null) {
                try {
                    sPlayerView.exitFullScreen();
                } catch (Exception e) {
                    if (Logger.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isReleaseBlocked() {
        // Blocked only in layout modes 1 and 11, while switching, while exiting, or within 1000 ms
        // of the last flag change. For example, a release 400 ms after leaving full screen returns
        // false, and one at 1200 ms succeeds once the exit flag has been cleared.
        return (fullScreenSwitching || exitingFullScreen || System.currentTimeMillis() - lastToggleTime < 1000)
                && (layoutMode == 1
                || layoutMode == 11);
    }

    @Override
    public void clearExitFlag() {
        // Also restamps lastToggleTime, so the 1000 ms window starts again from now.
        setExitingFullScreen(false);
    }

    @Override
    public void onYouTubePlayerEnterFullScreen(boolean fromRotation) {
        Logger.debug(TAG, "onYouTubePlayerEnterFullScreen");
        // Without a live activity, the callback is ignored and no flags change.
        if (getActivity() == null) {
            return;
        }
        NumberFormatter.setStatusBarVisible(getActivity(), false);
        ViewUtils.setScreenOrientation(getActivity(), 0);

        //设置size
        switch (layoutMode) {
            case 0:
                applyFullScreenLayout(true);
                break;
            case 1:
            case 11:
                handleOrientation(true);
                switchContainer(true);
                break;
        }

        fullScreen = true;
        // Switching stays true until exit, which keeps release blocked in modes 1 and 11 for the
        // whole full-screen period; setExitingFullScreen(false) also stamps the toggle time.
        setFullScreenSwitching(true);
        setExitingFullScreen(false);
        if (statisticHelper != null) {
            statisticHelper.put("is_auto_fullscreen", fromRotation ? 1 : 0);
        }
        if (eventHandler != null) {
            eventHandler.onEnterFullScreen();
        }
        if (statisticHelper != null) {
            statisticHelper.put("is_fullscreen", 1);
        }
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        Logger.debug(TAG, "onYouTubePlayerExitFullScreen");
        if (getActivity() == null) return;
        //状态栏
        NumberFormatter.setStatusBarVisible(getActivity(), true);
        ViewUtils.setScreenOrientation(getActivity(), 1);

        //设置size
        switch (layoutMode) {
            case 0:
                applyFullScreenLayout(false);
                break;
            case 1:
            case 11:
                handleOrientation(false);
                switchContainer(false);
                break;
        }

        fullScreen = false;
        setFullScreenSwitching(false);
        // Marks a fresh exit with a timestamp, so release stays refused until clearExitFlag or a
        // blocked release clears it and 1000 ms have passed.
        setExitingFullScreen(true);
        if (eventHandler != null) {
            eventHandler.onExitFullScreen();
        }
        if (statisticHelper != null) {
            statisticHelper.put("is_fullscreen", 0);
        }
    }

    private void applyFullScreenLayout(boolean fullscreen) {
        if (fullscreen) {
            ViewUtils.setLayoutSize(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewUtils.setLayoutSize(sPlayerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FullScreenHelper.setSystemUiVisible(getActivity(), false);
        } else {
            // Restores the inline height saved by loadVideo, with the width filling the parent.
            ViewUtils.setLayoutSize(container, ViewGroup.LayoutParams.MATCH_PARENT, height);
            ViewUtils.setLayoutSize(sPlayerView, ViewGroup.LayoutParams.MATCH_PARENT, height);
            FullScreenHelper.setSystemUiVisible(getActivity(), true);
        }
    }

    private void switchContainer(boolean fullscreen) {
        // If either container is missing, the view stays where it is.
        if (container == null || fullScreenContainer == null) {
            return;
        }
        if (fullscreen) {
            //remove from the background view(container)
            if (sPlayerView.getParent() != null && sPlayerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) sPlayerView.getParent()).removeView(sPlayerView);
            }
            //then add to the fullscreen view
            fullScreenContainer.addView(sPlayerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            //remove from the fullscreen view
            if (sPlayerView.getParent() != null && sPlayerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) sPlayerView.getParent()).removeView(sPlayerView);
            }
            //then add to the background view(container)
            container.addView(sPlayerView, width, height);
        }
    }

    private void handleOrientation(boolean isFullScreen) {
        if (getActivity() == null) return;
    }

    private void setFullScreenSwitching(boolean fullScreenSwitching) {
        this.fullScreenSwitching = fullScreenSwitching;
    }

    private void setExitingFullScreen(boolean exitingFullScreen) {
        this.exitingFullScreen = exitingFullScreen;
        lastToggleTime = System.currentTimeMillis();
    }

    /**
     * Played share in whole percent, or -1 before any duration is known. For example, 30.5 s of
     * 120 s gives 30500 * 100 / 120000 = 25, because integer division drops .41.
     */
    protected int getPlayedPercent() {
        if (getDuration() != 0) {
            return (int) (getCurrentTime() * 100 / getDuration());
        }
        return -1;
    }

    /**
     * Receives every player callback and applies it to the current owner; each callback does
     * nothing while no owner is set.
     */
    public static class YouTubePlayerListener extends AbstractYouTubeListener {
        private YouTubeVideoController owner;

        public void setOwner(YouTubeVideoController owner) {
            this.owner = owner;
        }

        @Override
        public void onReady() {
            if (owner == null) return;
            // Registers the owner for full-screen callbacks, and loads any article stored by a
            // loadVideo that ran before the player was ready.
            sPlayerView.addFullScreenListener(owner);
            if (owner.article != null) {
                sPlayerView.loadVideo(owner.article.mVideo.id, 0);
                owner.isPlaying = true;
            }
            isReady = true;
        }

        @Override
        public void onStateChange(int state) {
            if (owner == null) return;
            if (sPlayerView != null && owner.eventHandler != null) {
                // Acts only once the view and handler exist; states not listed here are ignored.
                switch (state) {
                    case -1: // unstarted
                        Logger.debug(TAG, "onStateChange: unstarted");
                        break;
                    case 0: //ended
                        Logger.debug(TAG, "onStateChange: ended");
                        owner.eventHandler.onPause();
                        // Makes isEnded true and tells the completion listener with event 1.
                        owner.playState = 7;
                        if (owner.completionListener != null) {
                            owner.completionListener.onEvent(1);
                        }
                        break;
                    case 1: // playing
                        Logger.debug(TAG, "onStateChange: playing");
                        owner.eventHandler.onPlay();
                        if (!owner.firstPlayReported) {
                            owner.eventHandler.onFirstPlay();
                            owner.firstPlayReported = true;
                        }
                        break;
                    case 2: //paused
                        Logger.debug(TAG, "onStateChange: paused");
                        owner.eventHandler.onPause();
                        break;
                    case 3:  //buffering
                        Logger.debug(TAG, "onStateChange: Buffering");
                        // Buffering is reported to the handler as a pause.
                        owner.eventHandler.onPause();
                        break;
                    case 5:  //cued
                        Logger.debug(TAG, "onStateChange: video cued");
                        break;
                }
            }
        }

        @Override
        public void onError(int error) {
            if (owner == null) return;
            Logger.debug(TAG,"onError");
            if (sPlayerView != null && owner.eventHandler != null) {
                // The handler is always paused first; codes outside 0 to 3 send no error report.
                owner.eventHandler.onPause();
                switch (error) {
                    case 0:
                        owner.eventHandler.onError("Invalid Parameter In Request", null, owner.currentSecond, false);
                        break;
                    case 1:
                        owner.eventHandler.onError("HTML 5 Player", null, owner.currentSecond, false);
                        break;
                    case 2:
                        owner.eventHandler.onError("Video Not Found", null, owner.currentSecond, false);
                        break;
                    case 3:
                        owner.eventHandler.onError("Video Not Playable In Embeded Player", null, owner.currentSecond, false);
                        break;
                }
            }
        }

        @Override
        public void onCurrentSecond(float second) {
            if (owner == null) return;
            // Feeds getCurrentTime and getPlayedPercent.
            owner.currentSecond = second;
        }

        @Override
        public void onVideoDuration(float duration) {
            if (owner == null) return;
            Logger.debug(TAG, "onVideoDuration: " + duration);
            owner.videoDuration = duration;
        }
    }
    //endregion
}
