/*
 * Shows loading as an indeterminate ProgressBar whose spinner is a private drawable drawing a
 * 90-degree arc. setThickness and setColor change that drawable's paint and then redraw. While the
 * drawable is started it asks for a new frame after each draw, and the arc's angle comes from the
 * uptime clock, so the spin speed does not depend on the frame rate.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.ProgressBar

/** A spinning circle shown while something loads: an arc of the given colour and line width. */
open class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {
    /**
     * The default line is 3 dp in pixels: on a screen of density 2 that is 6 px.
     */
    private val arc = ArcDrawable(context.resources.displayMetrics.density * 3)

    init {
        isIndeterminate = true
        indeterminateDrawable = arc
    }

    /** Shows progress (0 to 100) of a load. */
    fun setProgress(progress: Float) {
        // The fraction is cut off, so 42.9 becomes 42.
        setProgress(progress.toInt())
    }

    /** The width of the circle's line, in pixels. */
    fun setThickness(thickness: Int) {
        // The paint is shared with the drawable, so the next frame uses the new width.
        arc.paint.strokeWidth = thickness.toFloat()
        invalidate()
    }

    fun setColor(color: Int) {
        arc.paint.color = color
        invalidate()
    }

    /** A quarter arc that turns once a second while the view shows it. */
    private class ArcDrawable(strokeWidth: Float) : Drawable(), Animatable {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            this.strokeWidth = strokeWidth
            color = 0xFF1E88E5.toInt()
        }
        private val oval = RectF()
        private var running = false

        override fun draw(canvas: Canvas) {
            // Half the stroke is inset on each side so the stroke stays inside the bounds: a 6 px
            // line is inset 3 px.
            val inset = paint.strokeWidth / 2
            oval.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset)
            // The millisecond within the current second sets the start angle: at 250 ms the arc
            // starts at 90 degrees, so it turns once a second.
            val start = (SystemClock.uptimeMillis() % 1000L) * 360f / 1000f
            canvas.drawArc(oval, start, 90f, false, paint)
            // A further frame is asked for only while running, so after stop the last frame stays
            // on screen.
            if (running) {
                invalidateSelf()
            }
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        override fun start() {
            running = true
            invalidateSelf()
        }

        override fun stop() {
            running = false
        }

        override fun isRunning(): Boolean = running
    }
}
