/*
 * Builds the text paint for a feed article title and passes it, with a layout width, to
 * TitleLayoutCache so the title layout is prepared before drawing. Subclasses change the width
 * through getWidth and the paint through createTextPaint; drawArticle calls both, so overrides
 * take effect there. The context and default width come from the application instance at
 * construction.
 */
package com.ss.android.application.article.feed.holder.feed.venus.paint

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import androidx.core.content.ContextCompat
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.AppSettings
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.view.feed.StaticTextView
import com.ss.android.application.article.view.feed.TitleLayoutCache
import com.ss.android.article.master.R
import com.ss.android.uilib.utils.ViewUtils

open class FeedTextPaintProvider: PaintProvider {

    private val typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    private val context: Context
    private val width: Int

    init {
        context = BaseApplication.getInst()
        // Screen width minus 32 dp; for example, a 1080 px screen at density 3 gives 1080 - 96 =
        // 984 px.
        width = (ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 32)).toInt()
    }

    open fun getWidth(): Int {
        return width
    }

    /**
     * Protected so subclasses can compute their own widths from the same context.
     */
    protected fun getContext(): Context {
        return context
    }

    open fun createTextPaint(article: Article): TextPaint {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.typeface = typeface
        paint.density = context.resources.displayMetrics.density
        // A read timestamp of zero or less gives black; any positive one uses the C3_test color
        // resource.
        if (article.mReadTimestamp <= 0L) {
            paint.color = Color.BLACK
        } else {
            paint.color = ContextCompat.getColor(context, R.color.C3_test)

        }
        val fontSizeIndex = StaticTextView.getFontSizeIndex(AppSettings.getInstance().fontSizePref)
        val textSizeArr = StaticTextView.TEXT_SIZES
        var textSizeF = 18f
        // Keeps 18 sp when the font size index lies outside TEXT_SIZES or the lookup throws.
        try {
            textSizeF = textSizeArr[fontSizeIndex]
        } catch (ex: Exception) {

        }
        paint.textSize = ViewUtils.spToPx(context, textSizeF)
        paint.style = Paint.Style.FILL_AND_STROKE
        return paint
    }

    override fun drawArticle(article: Article) {
        val paint = createTextPaint(article)
        TitleLayoutCache.prepareLayout(paint, article, getWidth())
    }

}
