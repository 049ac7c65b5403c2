/*
 * Feeds a SurfaceView's surface into RenderSurface: creation hands on the holder's surface,
 * destruction clears it, and size or format changes are ignored.
 */
package com.ss.android.application.article.video;

import android.view.SurfaceHolder;

/**
 * The render surface of a SurfaceView.
 */
class SurfaceCallback extends RenderSurface implements SurfaceHolder.Callback {
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        onAvailable(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        onDestroyed();
    }
}
