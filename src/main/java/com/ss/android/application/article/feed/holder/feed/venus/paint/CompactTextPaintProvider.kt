/*
 * Supplies feed title paint for a narrower layout: screen width minus 148 dp instead of 32 dp.
 */
package com.ss.android.application.article.feed.holder.feed.venus.paint

import com.ss.android.uilib.utils.ViewUtils

class CompactTextPaintProvider: FeedTextPaintProvider() {

    private val cardWidth = (ViewUtils.getScreenWidth(getContext()) - ViewUtils.dpToPx(getContext(), 148)).toInt()

    override fun getWidth(): Int {
        return cardWidth
    }
}
