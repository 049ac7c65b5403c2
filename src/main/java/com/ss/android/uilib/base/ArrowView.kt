/*
 * Custom view that fills its whole bounds with an upward-pointing triangle in the arrow_color
 * resource. leftMargin and mWidth are public, but drawing does not read them.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.ss.android.article.master.R

/**
 * 自定义一个箭头
 */
class ArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    var leftMargin = 0
    var mWidth = 0

    var paint = Paint()

    init {
        paint.style = Paint.Style.FILL
        paint.color = context.resources.getColor(R.color.arrow_color)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawArrow(canvas)
    }

    /**
     * Builds a new path on each draw from the current size. A 20 by 10 px view gives the points
     * (0,10), (10,0) and (20,10).
     */
    private fun drawArrow(canvas: Canvas?) {
        val path = Path()
        path.moveTo(0f, height.toFloat())
        path.lineTo((width/2).toFloat(), 0F)
        path.lineTo(width.toFloat(), height.toFloat())
        path.close()
        path.fillType = Path.FillType.WINDING
        canvas?.drawPath(path, paint)
    }
}
