// Stand-in for the Android-YouTube-Player library (com.pierfrancescosoffritti.youtubeplayer, an
// early line served only from JitPack): the player callbacks, all empty by default. States follow
// the IFrame API: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued.
package com.pierfrancescosoffritti.youtubeplayer;

public abstract class AbstractYouTubeListener {
    public void onReady() {
    }

    public void onStateChange(int state) {
    }

    public void onError(int error) {
    }

    public void onCurrentSecond(float second) {
    }

    public void onVideoDuration(float duration) {
    }
}
