/*
 * Wraps a BuzzArticle and answers share checks: whether its content flag equals byte zero, and
 * which article class string it carries.
 */
package com.ss.android.application.article.share.refactor.article

import com.ss.android.buzz.BuzzArticle

/**
 * desc   : 分享文章的数据模型。
 * 该数据模型是从BuzzArticle 中进行提取的。
 */
class ShareArticle(val article: BuzzArticle) {
    fun isEmpty(): Boolean {
        return article.contentFlag == "0".toByte()
    }

    fun isSlide(): Boolean {
        return "Slide" == article.articleClass
    }

    /**
     * Exact, case-sensitive match: "Gallery Gif" fails this check, so at most one class check is
     * true.
     */
    fun isGallery(): Boolean {
        return "Gallery" == article.articleClass
    }

    fun isGalleryGif(): Boolean {
        return "Gallery Gif" == article.articleClass
    }

    fun isVideo(): Boolean {
        return "Video" == article.articleClass
    }

    fun isCanvas(): Boolean {
        return "Canvas" == article.articleClass
    }

    companion object {
    }
}
