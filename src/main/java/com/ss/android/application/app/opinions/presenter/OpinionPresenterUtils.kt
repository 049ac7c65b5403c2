package com.ss.android.application.app.opinions.presenter

import android.view.View
import android.widget.TextView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.uilib.utils.ViewUtils

/** Binds the parts of an opinion that its feed and detail views share. */
object OpinionPresenterUtils {

    object CoverPresenter {
        /**
         * The opinion's text in at most [maxLines] lines, expandable on tap if [expandable]. An
         * opinion without text hides the view.
         */
        fun bindTitle(titleView: OpinionAutoCollapseTextView, article: Article, expandable: Boolean, maxLines: Int) {
            val title = article.mTitle
            if (title.isNullOrEmpty()) {
                ViewUtils.setVisibility(titleView, View.GONE)
                return
            }
            titleView.setCollapsibleText(title, maxLines, expandable)
            ViewUtils.setVisibility(titleView, View.VISIBLE)
        }

        /**
         * The name of whoever published [article]: the followable account's name, else the
         * author's, else the source's. Without any, the view is hidden.
         */
        fun bindSourceName(sourceView: TextView, article: Article) {
            val name = article.mSubscribeItem?.name?.takeIf { it.isNotEmpty() }
                ?: article.mAuthorName?.takeIf { it.isNotEmpty() }
                ?: article.mSource
            if (name.isNullOrEmpty()) {
                ViewUtils.setVisibility(sourceView, View.GONE)
                return
            }
            sourceView.text = name
            ViewUtils.setVisibility(sourceView, View.VISIBLE)
        }
    }
}
