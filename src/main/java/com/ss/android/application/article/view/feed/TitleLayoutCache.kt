/*
 * Keeps up to 30 StaticLayout objects keyed by title text, so feed titles need not be measured
 * again. Callers fill the cache through prepareLayout or putLayout and read it through getLayout.
 * The singleton registers itself with EventBus when it is first used. It clears every entry when a
 * resize event produces a layout width different from the last one seen.
 */
package com.ss.android.application.article.view.feed

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.collection.LruCache
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.mine.ResizeEvent
import com.ss.android.application.article.article.Article
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  A cached titleLayout for feed article
 *
 */

object TitleLayoutCache {

    /**
     * Starts at 1, so the first size-changed event that yields any other width clears the cache.
     */
    private var lastWidth = 1

    init {
        EventBus.getDefault().register(this)
    }

    private val layoutCache = LruCache<String, StaticLayout>(30)

    fun getLayout(key: String): StaticLayout? {
        return layoutCache.get(key)
    }

    fun prepareLayout(paint: TextPaint, article: Article, width: Int) {
        val text = article.mTitle
        // The key is only the text, so a layout built with one paint or width is returned to later
        // callers that use another, until it is evicted.
        if (layoutCache.get(text) == null && !text.isEmpty()) {
            val layout = StaticLayout(text, paint,
                width, Layout.Alignment.ALIGN_NORMAL,
                1f, 0f, true)
            layoutCache.put(text, layout)
        }
    }

    fun putLayout(key: String, layout: StaticLayout) {
        layoutCache.put(key, layout)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResize(event: ResizeEvent) {
        if (event.isSizeChanged) {
            val mScreenWidth = AppData.inst().screenWidth
            val newLimit = StaticTextView.calculateLayoutWidth(mScreenWidth)
            if (newLimit == lastWidth) {
                return
            }
            lastWidth = newLimit
            layoutCache.evictAll()
        }
    }
}
