package com.ss.android.framework.imageloader.base.listener;

/**
 * Declares a listener type that inherits every ImageLoadCallback method and adds none.
 */
public interface ImageLoaderListener extends ImageLoadCallback {
}
