/*
 * Draws an opaque white overlay with a rounded-rectangle hole cut through it, so whatever lies
 * beneath shows through the hole. The mask bitmap and its canvas are rebuilt whenever the view's
 * size changes. Each draw clears the bitmap, fills it white, clears the rounded area with a
 * CLEAR-mode paint and then copies the bitmap to the screen.
 */
package com.ss.android.application.article.feed.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.ss.android.article.pagenewark.business.R.styleable

class TransparentCircleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private var maskBitmap: Bitmap? = null
    private val bounds = RectF()

    private var cachedCanvas: Canvas? = null
    private var radius = 0

    init {
        paint.isAntiAlias = true
        // CLEAR mode makes the rounded rect erase pixels to transparent instead of painting over
        // them.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, styleable.TransparentCircleView)
            // The radius attribute is read in pixels; without attributes it stays 0, which gives a
            // plain rectangular hole.
            radius = typedArray.getDimensionPixelOffset(0, 0)
            typedArray.recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w != oldw || h != oldh) {
            // Zero-sized layouts skip the allocation, because createBitmap rejects a zero width or
            // height.
            if (h > 0 && w > 0) {
                maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                cachedCanvas = Canvas(maskBitmap!!)

                bounds.left = 0f
                bounds.top = 0f
                bounds.right = width.toFloat()
                bounds.bottom = height.toFloat()
            }
        }
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onDraw(canvas: Canvas) {
        val radius = getMinCornerRadius()
        canvas?.let { canvasEx ->
            canvasEx.save()
            maskBitmap?.eraseColor(0x00000000)
            cachedCanvas?.drawColor(Color.WHITE)
            cachedCanvas?.drawRoundRect(bounds, radius, radius, paint)
            canvasEx.drawBitmap(maskBitmap!!, 0f, 0f, null)
            canvasEx.restore()
        }
    }

    /**
     * Caps the radius at half the shorter side: a 100x60 view with a 50 px attribute gets 30, so
     * its short ends become full semicircles.
     */
    private fun getMinCornerRadius(): Float {
        var maxRadius = (if (width > height) height else width) * 0.5f
        maxRadius = if (maxRadius > radius.toFloat()) radius.toFloat() else maxRadius
        return maxRadius
    }
}
