/*
 * Lays the summary's text out with StaticLayout at the card's inner width, sizes a bitmap to that
 * layout plus padding, paints it white and draws the text at the padding offset. A null text is
 * drawn as an empty string, so a card is still made.
 */
package com.ss.android.application.social.impl

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.graphics.Bitmap
import com.ss.android.share.IShareSummary

/**
 * Draws the picture of a share whose picture the app makes itself: a card with the item's text
 * (its title) on white.
 */
internal object ShareImageFactory {
    private const val WIDTH = 720
    private const val PADDING = 48

    fun create(summary: IShareSummary, context: Context, shareType: Int): Drawable {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 40f
        }
        val text = summary.text.orEmpty()
        // Text wraps at 720 - 2 × 48 = 624 px.
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, WIDTH - 2 * PADDING)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL).build()
        // The height follows the text: a layout 200 px tall gives a 720 × 296 bitmap.
        val bitmap = Bitmap.createBitmap(WIDTH, layout.height + 2 * PADDING, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        canvas.translate(PADDING.toFloat(), PADDING.toFloat())
        layout.draw(canvas)
        return BitmapDrawable(context.resources, bitmap)
    }
}
