/*
 * Paints immersive-feed titles white, read or not, and lays them out at screen width minus 72 dp,
 * keeping the base typeface and size.
 */
package com.ss.android.application.article.feed.holder.feed.venus.paint

import android.graphics.Color
import android.text.TextPaint
import com.ss.android.application.article.article.Article
import com.ss.android.uilib.utils.ViewUtils

class ImmersiveTextPaintProvider: FeedTextPaintProvider() {

    private val cardWidth = (ViewUtils.getScreenWidth(getContext()) - ViewUtils.dpToPx(getContext(), 72)).toInt()

    override fun getWidth(): Int {
        return cardWidth
    }

    override fun createTextPaint(article: Article): TextPaint {
        // Base paint first, then only its color is replaced.
        val paint= super.createTextPaint(article)
        paint.color = Color.WHITE
        return paint
    }

}
