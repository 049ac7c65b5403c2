/*
 * No-op VideoPlaybackListener base: all seven callbacks shown have empty bodies, so a subclass
 * overrides only the events it cares about and the rest are silently ignored.
 */
package com.ss.android.application.article.video;

public abstract class EmptyPlaybackListener implements VideoPlaybackListener {
    @Override
    public void onProgress(long position, long total) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void setVolume(float volume) {

    }

    @Override
    public void onTitle(String title) {

    }

    @Override
    public void onFullScreenChange(boolean fullscreen, float rate) {

    }

    @Override
    public void onError(int errorCode, String description) {
    }

    @Override
    public void onScale(float scale) {
    }
}
