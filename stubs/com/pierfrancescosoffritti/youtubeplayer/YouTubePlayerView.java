// Stand-in for the Android-YouTube-Player library (com.pierfrancescosoffritti.youtubeplayer, an
// early line served only from JitPack), whose view embeds YouTube's web player. This build has no
// web player and cannot reach YouTube: the view is a plain black frame that takes the commands and
// answers as the web player does (ready, cued, playing, paused, the elapsed seconds each second),
// without a picture and without knowing the video's length.
package com.pierfrancescosoffritti.youtubeplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import java.util.LinkedHashSet;
import java.util.Set;

public class YouTubePlayerView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<YouTubePlayerFullScreenListener> fullScreenListeners = new LinkedHashSet<>();
    private AbstractYouTubeListener listener;
    private boolean fullScreen;
    private boolean playing;
    private boolean muted;
    private float playedSeconds;
    private long playingSince;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (playing && listener != null) {
                listener.onCurrentSecond(currentSecond());
                main.postDelayed(this, 1000);
            }
        }
    };

    public YouTubePlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /** Takes the listener and reports ready on the main thread, as the web player does once loaded. */
    public void initialize(AbstractYouTubeListener listener, boolean handleNetworkEvents) {
        this.listener = listener;
        main.post(() -> {
            if (this.listener != null) {
                this.listener.onReady();
            }
        });
    }

    public void addFullScreenListener(YouTubePlayerFullScreenListener fullScreenListener) {
        fullScreenListeners.add(fullScreenListener);
    }

    public void removeFullScreenListener(YouTubePlayerFullScreenListener fullScreenListener) {
        fullScreenListeners.remove(fullScreenListener);
    }

    public void loadVideo(String videoId, float startSeconds) {
        stopClock();
        playedSeconds = startSeconds;
        notifyState(5);
        startClock();
    }

    public void playVideo() {
        if (!playing) {
            startClock();
        }
    }

    public void pauseVideo() {
        if (playing) {
            stopClock();
            notifyState(2);
        }
    }

    public void seekTo(int seconds) {
        boolean wasPlaying = playing;
        stopClock();
        playedSeconds = Math.max(0, seconds);
        if (wasPlaying) {
            startClock();
        }
    }

    public void setMute(boolean mute) {
        this.muted = mute;
    }

    public void exitFullScreen() {
        if (fullScreen) {
            fullScreen = false;
            for (YouTubePlayerFullScreenListener fullScreenListener : fullScreenListeners) {
                fullScreenListener.onYouTubePlayerExitFullScreen();
            }
        }
    }

    private float currentSecond() {
        return playedSeconds + (playing ? (SystemClock.uptimeMillis() - playingSince) / 1000f : 0f);
    }

    private void startClock() {
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        notifyState(1);
        main.postDelayed(tick, 1000);
    }

    private void stopClock() {
        if (playing) {
            playedSeconds = currentSecond();
            playing = false;
        }
        main.removeCallbacks(tick);
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onStateChange(state);
        }
    }
}
