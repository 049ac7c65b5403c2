package com.ss.android.framework.imageloader.base.listener

import android.graphics.drawable.Drawable

/**
 * Load callback for [Drawable] resources.
 */
interface DrawableTarget: ImageLoadCallback<Drawable>
