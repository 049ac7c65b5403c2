package com.ss.android.application.article.view.feed

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A title view that draws the layout TitleLayoutCache prepared for its text, when there is one at
 * its width, and lays out the text itself otherwise.
 */
class StaticTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        val layout = TitleLayoutCache.getLayout(text.toString())
        if (layout != null && layout.width == width - paddingLeft - paddingRight && maxLines >= layout.lineCount) {
            canvas.save()
            canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
            layout.draw(canvas)
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }

    companion object {
        /** The title sizes, in sp, of the font size settings: small, normal, large, extra large. */
        @JvmField
        val TEXT_SIZES = floatArrayOf(16f, 18f, 20f, 22f)

        /** The index into TEXT_SIZES of a font size setting; unknown settings give the normal size. */
        @JvmStatic
        fun getFontSizeIndex(fontSizePref: Int): Int = if (fontSizePref in TEXT_SIZES.indices) fontSizePref else 1

        /** The width a feed title is laid out at on a screen that wide: less 16dp of margin a side at density 3. */
        @JvmStatic
        fun calculateLayoutWidth(screenWidth: Int): Int = screenWidth - 96
    }
}
