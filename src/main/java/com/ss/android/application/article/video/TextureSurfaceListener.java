/*
 * Wraps the SurfaceTexture a TextureView offers in a new Surface and hands that to RenderSurface,
 * then tells it of the loss and releases the wrapper when the texture goes.
 */
package com.ss.android.application.article.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * The render surface of a TextureView.
 */
class TextureSurfaceListener extends RenderSurface implements TextureView.SurfaceTextureListener {
    /**
     * Kept here so the wrapper can be released, as RenderSurface's own copy is private.
     */
    private Surface surface;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        onAvailable(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        onDestroyed();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
