/*
 * Holds a "load more" row, finding its clickable root by id at construction so callers can attach
 * a click listener.
 */
package com.ss.android.application.app.coupon.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.master.R

class LoadMoreHolder (loadMoreView: View) : RecyclerView.ViewHolder(loadMoreView) {
    private var rootView: View? = null

    init {
        bindRootView(loadMoreView)
    }

    fun bindRootView(rootView: View) {
        // If the id is absent, setClickListener does nothing.
        this.rootView = rootView.findViewById(R.id.feed_card_item_view_more_root)
    }

    fun setClickListener(mOnClickListener: View.OnClickListener) {
        rootView?.setOnClickListener(mOnClickListener)
    }
}
