package com.ss.android.utils.player;

/**
 * A media player whose life the app ends: release frees it for good, reset only stops it.
 */
public interface PlayerLifecycleCallback {
    void release();

    void reset();
}
