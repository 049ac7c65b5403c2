/*
 * A list view for the immersive feed whose layout pass reports any Exception to ErrorReporter
 * instead of letting it propagate.
 */
package com.ss.android.application.article.feed.immersive

import android.content.Context
import android.util.AttributeSet
import com.ss.android.application.article.feed.view.ArticleRecycleView
import com.ss.android.framework.statistic.ErrorReporter

// 捕获 onLayout 中的异常并上报，避免崩溃
internal class ImmersiveRecyclerView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : ArticleRecycleView(context, attr, defStyle) {
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        try {
            // Throwables that are not Exception subclasses still propagate.
            super.onLayout(changed, l, t, r, b)
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }
}
