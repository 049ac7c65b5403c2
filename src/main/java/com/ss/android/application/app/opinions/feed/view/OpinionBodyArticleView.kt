/*
 * Draws an article card inside an opinion body, showing the article's title and its source name.
 * Each of the two bind overloads stores the cell through AbsOpinionBodyView and then fills the
 * card from the cell's article. In repost mode the card shows the reposted article, and falls back
 * to the opinion itself when it has none.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.model.FeedCellData
import com.ss.android.application.article.view.ArticleActionListener
import com.ss.android.article.master.R

/**
 * The card of an article inside an opinion: the article's title and where it comes from. As a
 * repost (setRepost(true)) it shows the article the bound opinion reposts.
 */
open class OpinionBodyArticleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsOpinionBodyView(context, attrs, defStyleAttr) {

    /**
     * Set in initViews, which AbsOpinionBodyView's init calls during construction, before this
     * class's own initializers run; having no initializer, lateinit leaves those values in place.
     */
    override lateinit var mTitle: View
    private lateinit var mSource: TextView

    override fun initViews() {
        super.initViews()
        mTitle = findViewById<TextView>(R.id.opinion_body_article_title)!!
        mSource = findViewById(R.id.opinion_body_article_source)!!
    }

    override fun bind(cellRef: CellRef?, feedCellData: FeedCellData?, position: Int, listType: Int) {
        super.bind(cellRef, feedCellData, position, listType)
        bindArticle(cellRef)
    }

    override fun bind(cellRef: CellRef?, feedCellData: FeedCellData?, position: Int, actionListener: ArticleActionListener?) {
        super.bind(cellRef, feedCellData, position, actionListener)
        bindArticle(cellRef)
    }

    private fun bindArticle(cellRef: CellRef?) {
        // A cell without an article leaves the card showing whatever it was last bound to.
        val opinion = cellRef?.article ?: return
        // For example, a repost body bound to an opinion whose mRepostArticle is null shows the
        // opinion's own title and source.
        val article = if (isRepost) opinion.mRepostArticle ?: opinion else opinion
        (mTitle as TextView).text = article.mTitle
        OpinionPresenterUtils.CoverPresenter.bindSourceName(mSource, article)
    }

    override fun getLayoutId(): Int = R.layout.opinion_content_body_article_view
}
