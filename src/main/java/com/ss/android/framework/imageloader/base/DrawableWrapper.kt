/*
 * An abstract Drawable that also acts as an Animatable2Compat by passing start, stop, running
 * state and callback clearing to the wrapped animatable, while subclasses supply drawing and
 * callback registration.
 */
package com.ss.android.framework.imageloader.base

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

abstract class DrawableWrapper(drawable: Animatable2Compat) : Drawable(), Animatable2Compat {
    private val wrapped: Animatable2Compat = drawable

    override fun clearAnimationCallbacks() {
        wrapped.clearAnimationCallbacks()
    }

    override fun isRunning(): Boolean {
        return wrapped.isRunning
    }

    override fun start() {
        wrapped.start()
    }

    override fun stop() {
        wrapped.stop()
    }
}
