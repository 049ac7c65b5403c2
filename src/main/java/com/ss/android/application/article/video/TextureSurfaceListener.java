package com.ss.android.application.article.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * Hands the surface of a TextureView to the render callback: at once when the surface already
 * exists, else when it comes.
 */
class TextureSurfaceListener implements TextureView.SurfaceTextureListener {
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
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (renderCallback != null) {
            renderCallback.onSurfaceAvailable(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (renderCallback != null) {
            renderCallback.onSurfaceDestroyed();
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
