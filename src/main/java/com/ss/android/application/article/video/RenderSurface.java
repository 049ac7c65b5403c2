package com.ss.android.application.article.video;

import android.view.Surface;

/**
 * Hands the surface of a video view to the render callback: at once when the surface already
 * exists, else when it comes; and tells it when the surface goes.
 */
abstract class RenderSurface {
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

    void onAvailable(Surface available) {
        surface = available;
        if (renderCallback != null) {
            renderCallback.onSurfaceAvailable(available);
        }
    }

    void onDestroyed() {
        surface = null;
        if (renderCallback != null) {
            renderCallback.onSurfaceDestroyed();
        }
    }
}
