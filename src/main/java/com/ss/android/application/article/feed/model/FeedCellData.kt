package com.ss.android.application.article.feed.model

import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.view.ArticleActionListener
import com.ss.android.application.article.article.Article
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils

/**
 * What a feed list keeps about how one of its cells is shown: the item it shows, and the views of
 * the cell's large image (the image, its tag, its info line and the video play icon) that a
 * large-image layout hands over.
 */
open class FeedCellData {
    var article: Article? = null
        private set

    lateinit var imageView: SSImageView
    var tagView: View? = null
    var infoView: View? = null
    var playIcon: View? = null
    /** Where the cell's video plays, over its image. */
    var container: ViewGroup? = null
    /** The view whose taps start the cell's video. */
    var clickTarget: View? = null

    fun bindArticle(article: Article) {
        this.article = article
    }

    /** The cover is the item's own image; a video's shows the play icon. */
    fun applyCover(isVideo: Boolean) {
        ViewUtils.setVisibility(playIcon, if (isVideo) View.VISIBLE else View.GONE)
    }

    /** The item has no image of its own: the cover is the image view's placeholder, with no icon. */
    fun applyDefaultCover() {
        ViewUtils.setVisibility(playIcon, View.GONE)
    }

    /** The large image's layout, and the picture it shows, once a large-image layout handed them over. */
    var largeImageLayout: ViewGroup? = null
    var largeImage: SSImageView? = null
    /** The cell's whole view. */
    var rootLayout: View? = null

    /** The cell now shows [cellRef]'s item; taps on the large image go to [listener]. */
    fun setArticle(cellRef: CellRef?, listener: ArticleActionListener?) {
        cellRef?.article?.let { bindArticle(it) }
        largeImageLayout?.setOnClickListener(listener)
        cellRef?.article?.let { applyCover(it.isVideo) }
    }
}
