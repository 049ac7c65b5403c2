// Stand-in for the Android-YouTube-Player library (com.pierfrancescosoffritti.youtubeplayer, an
// early line served only from JitPack): told when the player enters or leaves full screen.
package com.pierfrancescosoffritti.youtubeplayer;

public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen(boolean fromRotation);

    void onYouTubePlayerExitFullScreen();
}
