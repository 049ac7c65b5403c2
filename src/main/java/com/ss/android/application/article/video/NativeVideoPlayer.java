/*
 * Runs one video at a time for a cell or page. init stores the params and listeners and must come
 * first, because loadVideo returns at once without params or a live activity. loadVideo then
 * releases any earlier engine player, shows and resets the container, builds a new
 * TTVideoMediaPlayer wired to the private callbacks, and prepares it asynchronously. onPrepared,
 * onCompleted and onFailed move playState on from loading, while play, pause and release move it
 * on user and page actions. playState, mediaPlayer, prepared and container are shared by all these
 * paths, and onPrepared, play, pause, onCompleted and release also post the new state on the
 * EventBus for the feed's rows.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.feed.events.VideoStateEvent;
import com.ss.android.article.master.R;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.ttvideo.wrapper.TTVideoMediaPlayer;
import com.ss.android.utils.kit.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The app's own player: the video engine (through TTVideoMediaPlayer) draws into a
 * NativeRenderView, which the player puts into the container the params name (or the page's root
 * in full screen) and keeps up to date. Types: 2 streamed videos, 3 GIF videos (looping), 4 videos
 * of other sites, 5 ads, 7 vertical videos.
 */
public class NativeVideoPlayer extends AbstractVideoPlayer implements DownloadRequest {
    static final String TAG = "NativeVideoPlayer";
    /**
     * playState takes these values, plus 0, which release sets when nothing is loaded. loadVideo
     * starts at 1, and play and pause move between 3 and 4.
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_ENDED = 7;
    private static final int STATE_ERROR = 9;
    /**
     * While a video plays, the progress tick repeats every 500 ms, so a 60 s video gives about 120
     * progress updates.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    /**
     * Fixed at construction. Type 3 forces mute in init and looping in loadVideo.
     */
    private final int type;
    /**
     * Bound to the main looper, so progressTick, which touches the container's views, runs on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoPlayParams params;
    private VideoCallbacks.Host host;
    private VideoPlayer.StateListener stateListener;
    private VideoPlayer.Listener listener;
    private LoadCallback loadCallback;
    private VideoEventHandler eventHandler;
    private NativeRenderView container;
    /**
     * Null before the first loadVideo, after releaseMedia and after a failure, so every use checks
     * it first.
     */
    private IMediaPlayer mediaPlayer;
    /**
     * Kept from renderCallback, so a player made later in loadVideo can be handed a surface that
     * already exists.
     */
    private Surface surface;
    /**
     * True from onPrepared until releaseMedia. play and seekTo do nothing while it is false.
     */
    private boolean prepared;
    private boolean muted;
    private float volume = 1f;
    /**
     * The last buffering percent the engine reported, read by the next progress update and reset
     * to 0 in releaseMedia.
     */
    private int bufferPercent;
    /** Paused by the page going away, so the page coming back resumes it. */
    private boolean pausedByContext;

    /**
     * Reposts itself every PROGRESS_INTERVAL_MS and stops on its own once playback is no longer in
     * the playing state. pause, onCompleted and releaseMedia also remove a pending post.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || playState != STATE_PLAYING) {
                return;
            }
            long position = mediaPlayer.getCurrentPosition();
            long duration = mediaPlayer.getDuration();
            if (container != null) {
                container.updateProgress(position, duration, bufferPercent);
            }
            if (stateListener != null) {
                stateListener.onProgress(position, duration);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    /**
     * The container's surface comes and goes with its view. A destroyed surface is detached from
     * the player with null, and a new one is attached at once.
     */
    private final VideoContainer.RenderCallback renderCallback = new VideoContainer.RenderCallback() {
        @Override
        public void onSurfaceAvailable(Surface available) {
            surface = available;
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(available);
            }
        }

        @Override
        public void onSurfaceDestroyed() {
            surface = null;
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
        }
    };

    /** The user's actions on the container's controls. */
    private final VideoPlayer.SeekListener seekListener = new VideoPlayer.SeekListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // With a 120000 ms duration and a progress of 250, this seeks to 120000 * 250 / 1000 =
        // 30000 ms. Multiplying first keeps the long arithmetic from rounding the fraction to 0.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek bar runs from 0 to 1000.
            seekTo(getDuration() * seekBar.getProgress() / 1000);
        }

        // The click is handled here first, and then the params' click listener hears about every
        // click, including the ones handled here.
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.pause_video) {
                if (isVideoPlaying()) {
                    pause();
                } else {
                    play();
                }
            } else if (id == R.id.replay_btn || id == R.id.share_layout_replay) {
                play();
            } else if (id == R.id.error_retry) {
                // A retry reloads the same article from the start with sizes 0, no autoplay and
                // the last load callback.
                Article failed = article;
                if (failed != null) {
                    loadVideo(failed, 0, 0, false, loadCallback);
                }
            } else if (id == R.id.fullscreen_btn) {
                setFullScreen(!fullScreen);
            } else if (id == R.id.video_back || id == R.id.video_fullscreen_back) {
                setFullScreen(false);
            } else if (id == R.id.sound_enable_normal_video) {
                setMute(!muted);
            }
            if (params != null && params.clickListener != null) {
                params.clickListener.onClick(view);
            }
        }

        // Returns false, so the tap is not consumed, when the params have no click listener.
        @Override
        public boolean onDoubleTap(View view) {
            return params != null && params.clickListener != null && params.clickListener.onDoubleClick(view);
        }
    };

    /**
     * Without an argument, the player is of type 2, a streamed video.
     */
    public NativeVideoPlayer() {
        this(2);
    }

    public NativeVideoPlayer(int type) {
        this.type = type;
    }

    /**
     * The activity is held weakly, so this player does not keep a closed page alive; once it is
     * collected, loadVideo returns without doing anything.
     */
    @Override
    public void init(FragmentActivity activity, VideoPlayParams params) {
        activityRef = new WeakReference<>(activity);
        this.params = params;
        layoutMode = params.layoutMode;
        host = params.host;
        stateListener = params.stateListener;
        listener = params.listener;
        // GIF videos play without sound.
        muted = params.muted || type == 3;
        videoId = params.videoId;
        statisticHelper = new EventParamHelper(NativeVideoPlayer.class.getName());
        // A params videoType that is empty falls back to "video" for the event logs.
        eventHandler = VideoControllerFactory.createEventHandler(activity, videoId, params.source,
                TextUtils.isEmpty(params.videoType) ? "video" : params.videoType);
    }

    @Override
    public void setHost(VideoCallbacks.Host host, Article article) {
        this.host = host;
    }

    @Override
    public void setStateListener(VideoPlayer.StateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void setListener(VideoPlayer.Listener listener) {
        this.listener = listener;
    }

    /**
     * Plays the article's video from the start in the container of the params. A video without a
     * play url fails at once: the container shows the error.
     */
    @Override
    public void loadVideo(Article article, int width, int height, boolean autoPlay, LoadCallback callback) {
        // Before init, or after the page is gone, the call returns silently: no callback is made
        // and the container is left as it is.
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (params == null || activity == null || article == null) {
            return;
        }
        // Releases the previous engine player and its tick, so only one engine player is live; the
        // container itself is reused.
        releaseMedia();
        this.article = article;
        this.loadCallback = callback;
        // Stays at loading until the engine calls back through onPrepared or onFailed.
        playState = STATE_LOADING;
        showContainer(activity, article);
        if (eventHandler != null) {
            eventHandler.setLogCallback(null, article, statisticHelper);
            eventHandler.setAutoPlay(autoPlay, autoPlay ? "celldisplay" : null);
            eventHandler.onLoadVideo();
        }
        // The container is already shown at this point, so onFailed can show its error even though
        // no engine player exists yet.
        String url = article.getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            onFailed("no play url", 0);
            return;
        }
        TTVideoMediaPlayer player = new TTVideoMediaPlayer(activity.getApplicationContext());
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> onCompleted());
        // Routes engine errors to onFailed; what = 1 gives the message "play error 1". Returning
        // true marks the error as handled.
        player.setOnErrorListener((mp, what, extra) -> {
            onFailed("play error " + what, extra);
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        // The engine's play logs go to the statistics as they are.
        player.setOnEventListener((mp, events) -> {
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.optJSONObject(i);
                if (event != null) {
                    EventReporter.record("video_play_log", event);
                }
            }
        });
        // 701 and 702: the stream waits for data, and plays on.
        player.setOnInfoListener((mp, what, extra) -> {
            // What 701 shows the loading spinner and 702 hides it; any other code leaves the
            // spinner as it is.
            if (container != null && (what == 701 || what == 702)) {
                container.setLoadingVisible(what == 701);
            }
            return true;
        });
        player.setOnSeekCompleteListener(mp -> {
            if (container != null && mediaPlayer != null) {
                container.updateProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), bufferPercent);
            }
        });
        // A 720×1280 video switches the container to portrait, while a square one counts as
        // landscape.
        player.setOnVideoSizeChangedListener((mp, videoWidth, videoHeight, sarNum, sarDen) -> {
            if (container != null) {
                container.adjustVideoSize(videoWidth, videoHeight);
                container.setVideoOritation(videoHeight > videoWidth);
            }
        });
        // Mute and volume are applied before prepare, so a new player starts with the settings the
        // last one had.
        player.setMute(muted);
        player.setVolume(volume, volume);
        // Loops for GIF videos, or whenever the params ask for it.
        player.setLooping(type == 3 || params.loop);
        player.setGroupId(String.valueOf(article.mGroupId));
        player.setTag(params.source);
        // If the surface was created before this player existed, it is handed over now; otherwise
        // renderCallback attaches it when it comes.
        if (surface != null) {
            player.setSurface(surface);
        }
        container.setIMediaPlayer(player);
        // Through the engine's data loader, under the key a preload of the same video used.
        player.setDirectUrlUseDataLoader(url, article.getVideoId());
        // Returns at once; the result arrives later through onPrepared or the error listener.
        player.prepareAsync();
    }

    /**
     * The container is made once and reused across loads, so the seek listener and touch listener
     * are added only on creation and never twice.
     */
    private void showContainer(Activity activity, Article article) {
        if (container == null) {
            container = new NativeRenderView(activity);
            container.addSeekListener(seekListener);
            container.bindRootTouchListener();
        }
        // Uses the full-screen container only while in full screen and only if the params give
        // one; otherwise it uses the cell's container.
        ViewGroup parent = fullScreen && params.fullScreenContainer != null ? params.fullScreenContainer : params.container;
        moveContainer(parent);
        container.setRenderCallback(renderCallback);
        container.setArticle(article);
        container.setTitle(article.mTitle != null ? article.mTitle : params.title);
        container.setVideoMode(layoutMode, fullScreen);
        if (params.options != null) {
            container.setFlags(params.options.flags);
        }
        // Resets what an earlier video left behind: the error is hidden, controls are hidden, the
        // spinner is shown and progress is zeroed.
        container.showError(false);
        container.setControlsVisible(false);
        container.setLoadingVisible(true);
        container.updateSoundButton(true, muted);
        container.updateProgress(0, 0, 0);
    }

    /**
     * A view can have only one parent, so it is taken out of the old one before being added. The
     * same parent is left alone, and a null parent leaves the view detached.
     */
    private void moveContainer(ViewGroup parent) {
        View view = container.getView();
        if (view.getParent() == parent) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (parent != null) {
            parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Engine callback once the stream can play: it clears the spinner, starts the progress tick,
     * reports state 1 to the listeners and tells the load callback it succeeded.
     */
    private void onPrepared() {
        prepared = true;
        playState = STATE_PLAYING;
        container.setLoadingVisible(false);
        container.setScreenOn(true);
        container.setVolumeWaveVisible(!muted);
        handler.post(progressTick);
        if (eventHandler != null) {
            eventHandler.onFirstPlay();
            eventHandler.onPlay();
        }
        if (stateListener != null) {
            stateListener.onStateChanged(1);
        }
        postState(1);
        if (loadCallback != null) {
            loadCallback.onLoaded(true);
        }
        // Full screen requested by the params is entered only once the video is ready.
        if (params.fullscreen && !fullScreen) {
            setFullScreen(true);
        }
        if (params.preloadListener != null) {
            params.preloadListener.onPreload();
        }
        // A page that went out of sight while the video loaded gets it paused.
        if (host != null && !host.isVisibleToUser()) {
            pause();
        }
    }

    /**
     * Fills the bar to the full duration and shows the complete layout; a later play seeks back to
     * 0 because of the ended state.
     */
    private void onCompleted() {
        playState = STATE_ENDED;
        handler.removeCallbacks(progressTick);
        long duration = getDuration();
        container.updateProgress(duration, duration, 100);
        container.setScreenOn(false);
        container.showCompleteLayout(true);
        postState(3);
        if (eventHandler != null) {
            eventHandler.onPause();
        }
        if (listener != null) {
            listener.onEvent(1);
        }
        if (params.completionListener != null) {
            params.completionListener.onEvent(1);
        }
    }

    private void onFailed(String message, int extra) {
        Logger.w(TAG, "video failed: " + message);
        // Position and duration are read before releaseMedia, because both read 0 once the player
        // is gone. A position of 45500 ms is logged as 45.5 s.
        long position = getCurrentTime();
        long duration = getDuration();
        releaseMedia();
        playState = STATE_ERROR;
        container.showError(true);
        container.setScreenOn(false);
        if (eventHandler != null) {
            eventHandler.onError(message, null, position / 1000f, false);
        }
        if (stateListener != null) {
            stateListener.onError(message, position, duration, extra);
        }
        if (loadCallback != null) {
            loadCallback.onLoaded(false);
        }
    }

    /** Resumes a paused video, or plays an ended one again from the start. */
    @Override
    public void play() {
        // Does nothing when there is no player, before prepare, or while already playing.
        if (mediaPlayer == null || !prepared || playState == STATE_PLAYING) {
            return;
        }
        if (playState == STATE_ENDED) {
            mediaPlayer.seekTo(0);
        }
        mediaPlayer.start();
        playState = STATE_PLAYING;
        // A manual play clears the page-pause mark, so onAttach does not act on it later.
        pausedByContext = false;
        container.updatePlayButton(false, false);
        container.setScreenOn(true);
        handler.post(progressTick);
        postState(1);
        if (eventHandler != null) {
            eventHandler.onPlay();
        }
    }

    @Override
    public void pause() {
        // Only a playing video pauses; a loading, ended or failed one is left as it is.
        if (mediaPlayer == null || playState != STATE_PLAYING) {
            return;
        }
        mediaPlayer.pause();
        playState = STATE_PAUSED;
        handler.removeCallbacks(progressTick);
        container.updatePlayButton(true, true);
        container.setScreenOn(false);
        postState(2);
        if (eventHandler != null) {
            eventHandler.onPause();
        }
    }

    @Override
    public void seekTo(long position) {
        // A seek before prepare, or with no player, is dropped rather than queued.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Marks only a video that was playing, so a video the user paused stays paused when the page
     * comes back.
     */
    @Override
    public void onContextPause(Context context) {
        if (isVideoPlaying()) {
            pause();
            pausedByContext = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        // Resumes only if the page caused the pause and the video is still paused.
        if (pausedByContext && playState == STATE_PAUSED) {
            play();
        }
    }

    /** Stops the video and takes the container off the page; a full release also forgets the page. */
    @Override
    public boolean release(boolean fullRelease) {
        // Nothing was loaded, so there is nothing to stop, and it returns false.
        if (playState == 0 && mediaPlayer == null && container == null) {
            return false;
        }
        // Computed before releaseMedia zeroes both values: 30000 ms of 120000 ms gives 25, and no
        // duration gives -1.
        int percent = getDuration() > 0 ? (int) (getCurrentTime() * 100 / getDuration()) : -1;
        releaseMedia();
        if (fullScreen) {
            setFullScreen(false);
        }
        if (container != null) {
            container.setScreenOn(false);
            if (container.getView().getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getView().getParent()).removeView(container.getView());
            }
            // The next loadVideo builds a new container.
            container = null;
        }
        if (eventHandler != null && article != null) {
            eventHandler.onStop(percent);
        }
        // Posted while article is still set, since postState needs its key.
        postState(0);
        article = null;
        playState = 0;
        pausedByContext = false;
        // Kept before a full release clears the field, so the old listener still hears state 2.
        VideoPlayer.StateListener released = stateListener;
        if (fullRelease) {
            host = null;
            stateListener = null;
            listener = null;
            loadCallback = null;
        }
        if (released != null) {
            released.onStateChanged(2);
        }
        return true;
    }

    /** Tells the feed's rows: 0 released, 1 playing, 2 paused, 3 ended. */
    private void postState(int state) {
        // Without an article, nothing is posted.
        if (article != null) {
            EventBus.getDefault().post(new VideoStateEvent(state, article.getKey()));
        }
    }

    /**
     * Frees only the engine player and its progress state; the container and the surface stay.
     */
    private void releaseMedia() {
        handler.removeCallbacks(progressTick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        bufferPercent = 0;
    }

    @Override
    public void setMute(boolean mute) {
        // The value is stored so that the next player loadVideo makes also starts with it. The
        // sound wave shows only while unmuted and playing.
        muted = mute;
        if (mediaPlayer != null) {
            mediaPlayer.setMute(mute);
        }
        if (container != null) {
            container.updateSoundButton(true, mute);
            container.setVolumeWaveVisible(!mute && isVideoPlaying());
        }
        if (stateListener != null) {
            stateListener.onMuteChanged(mute);
        }
    }

    /** The same as setMute. */
    public void setMuted(boolean mute) {
        setMute(mute);
    }

    @Override
    public void setVolume(float left, float right) {
        // Left 0.3 and right 0.8 stores 0.8 for the next player, while the current player gets
        // both values as given.
        volume = Math.max(left, right);
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    /** Moves the container into the page's root (full screen) or back into its cell. */
    private void setFullScreen(boolean fullscreen) {
        // Does nothing when the mode is already the requested one or no container exists.
        if (fullScreen == fullscreen || container == null) {
            return;
        }
        fullScreen = fullscreen;
        // Falls back to the cell's container when the params give no full-screen one.
        moveContainer(fullscreen && params.fullScreenContainer != null ? params.fullScreenContainer : params.container);
        container.setVideoMode(layoutMode, fullscreen);
        container.setVideoFullscreenBtn(fullscreen);
        // Full screen has the comment and share bar under the video.
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (fullscreen && activity != null) {
            container.addFullScreenActionView(activity, statisticHelper, null);
        } else {
            container.removeFullScreenActionView();
        }
        if (eventHandler != null) {
            if (fullscreen) {
                eventHandler.onEnterFullScreen();
            } else {
                eventHandler.onExitFullScreen();
            }
        }
        if (params.fullscreenListener != null) {
            params.fullscreenListener.onFullscreenChanged(fullscreen);
        }
    }

    @Override
    public boolean onBackPressed() {
        // In full screen, back leaves full screen and is consumed; otherwise back is left to the
        // page.
        if (fullScreen) {
            setFullScreen(false);
            return true;
        }
        return false;
    }

    @Override
    public void setControlsVisible(boolean visible) {
        if (container != null) {
            container.setControlsVisible(visible);
        }
    }

    @Override
    public VideoContainer getVideoContainer() {
        return container;
    }

    @Override
    public boolean isVideoPlaying() {
        // Only the playing state counts, so a loading video reports false.
        return playState == STATE_PLAYING;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public String getVideoUrl() {
        // Null after release, since release clears the article.
        return article != null ? article.getVideoUrl() : null;
    }

    @Override
    public long getCurrentTime() {
        // In ms, or 0 with no player; getDuration below works the same way.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }
}
