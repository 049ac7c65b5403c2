// Stand-in for the maker's video engine SDK (com.ss.ttvideoengine), which no registry serves: what
// an engine tells its owner as it plays. Called on the main thread.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.Error;

public interface VideoEngineListener {
    void onVideoSizeChanged(TTVideoEngine engine, int width, int height);

    void onBufferingUpdate(TTVideoEngine engine, int percent);

    /** The source starts loading. */
    void onPrepare(TTVideoEngine engine);

    void onPrepared(TTVideoEngine engine);

    void onRenderStart(TTVideoEngine engine);

    void onCompletion(TTVideoEngine engine);

    void onError(Error error);

    /** The playback state: TTVideoEngine.PLAYBACK_STATE_*. */
    void onPlaybackStateChanged(TTVideoEngine engine, int state);

    void onVideoStatusException(int status);

    /** 1 when the stream can play on, 2 while it waits for data. */
    void onLoadStateChanged(TTVideoEngine engine, int state);

    /** The stream was switched to another resolution. */
    void onStreamChanged(TTVideoEngine engine, int type);
}
