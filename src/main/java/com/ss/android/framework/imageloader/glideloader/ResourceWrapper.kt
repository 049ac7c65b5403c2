/*
 * Wraps a Glide GifDrawable in the loader's DrawableWrapper so the GIF draws, sizes and animates
 * through the wrapper. The init block points the GIF's drawable callback at the wrapper, so each
 * frame change invalidates and schedules on the wrapper and reaches whatever hosts it. The
 * overrides forward drawing, bounds, alpha, color filter, opacity and animation listeners to the
 * GIF.
 */
package com.ss.android.framework.imageloader.glideloader

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.ss.android.framework.imageloader.base.DrawableWrapper

/** A GIF handed to load callbacks as the loader's own animatable drawable: it draws the GIF. */
class ResourceWrapper(private val resource: GifDrawable) : DrawableWrapper(resource) {
    /**
     * A Drawable keeps a single callback, so setting it here takes the GIF's invalidations away
     * from any earlier holder.
     */
    init {
        // The GIF's frames redraw this drawable.
        resource.callback = object : Callback {
            override fun invalidateDrawable(who: Drawable) = invalidateSelf()

            override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) = scheduleSelf(what, `when`)

            override fun unscheduleDrawable(who: Drawable, what: Runnable) = unscheduleSelf(what)
        }
    }

    override fun draw(canvas: Canvas) {
        resource.draw(canvas)
    }

    override fun onBoundsChange(bounds: Rect) {
        // Copies the new bounds onto the GIF, because draw delegates to it and it paints within
        // its own bounds; without this the GIF would keep its old rectangle.
        resource.bounds = bounds
    }

    override fun getIntrinsicWidth(): Int = resource.intrinsicWidth

    override fun getIntrinsicHeight(): Int = resource.intrinsicHeight

    override fun setAlpha(alpha: Int) {
        resource.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        resource.colorFilter = colorFilter
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = resource.opacity

    override fun registerAnimationCallback(callback: Animatable2Compat.AnimationCallback) {
        resource.registerAnimationCallback(callback)
    }

    override fun unregisterAnimationCallback(callback: Animatable2Compat.AnimationCallback): Boolean =
        resource.unregisterAnimationCallback(callback)
}
