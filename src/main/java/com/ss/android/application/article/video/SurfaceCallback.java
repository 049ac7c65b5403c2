package com.ss.android.application.article.video;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Hands the surface of a SurfaceView to the render callback: at once when the surface already
 * exists, else when it is created.
 */
class SurfaceCallback implements SurfaceHolder.Callback {
    private VideoContainer.RenderCallback renderCallback;
    private Surface surface;

    void setRenderCallback(VideoContainer.RenderCallback renderCallback) {
        this.renderCallback = renderCallback;
        if (renderCallback != null && surface != null) {
            renderCallback.onSurfaceAvailable(surface);
        }
    }

    void reset() {
        renderCallback = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder.getSurface();
        if (renderCallback != null) {
            renderCallback.onSurfaceAvailable(surface);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (renderCallback != null) {
            renderCallback.onSurfaceDestroyed();
        }
    }
}
