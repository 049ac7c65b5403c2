/*
 * Shows an opinion post that has no image: a collapsible title, the source name of a reposted
 * post, and a link preview card. Both bind overloads let the parent class bind first and then call
 * bindArticle. bindArticle reads the cell's article, prefers its reposted article for the title
 * and source name, and decides whether the link card is shown. The child views are looked up in
 * initViews from the layout that getLayoutId returns, so bindArticle relies on that lookup having
 * already run.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.model.FeedCellData
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.view.ArticleActionListener
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.master.R
import com.ss.android.uilib.utils.ViewUtils

class OpinionBodyNoImageView : AbsOpinionBodyView {
    private lateinit var mRepostedSourceNameTitle: TextView
    private lateinit var mLinkView: OpinionBodyLinkView

    override lateinit var mTitle: View

    override fun initViews() {
        super.initViews()
        // bindArticle casts mTitle back to OpinionAutoCollapseTextView, so this id must keep
        // pointing at a view of that type.
        mTitle = findViewById<OpinionAutoCollapseTextView>(R.id.opinion_content_body_layout_no_image_kol_title)!!

        mRepostedSourceNameTitle = findViewById<TextView>(R.id.opinion_no_image_repost_root_source_name)!!

        mLinkView = findViewById<OpinionBodyLinkView>(R.id.opinion_link_view)!!
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
    }

    private fun bindArticle(cellRef: CellRef?) {

        val article: Article?
        if (cellRef != null) {
            article = cellRef.article
            if (article != null) {

                val repostedArticle = article.mRepostArticle

                //用于显示主贴内容的Article
                //if转发贴Article不为null且转发贴的内容能拿到被转发贴，则用被转发贴；
                //else则用原贴Article
                val article1 = repostedArticle ?: article

                // The title binding also takes the inherited expandable flag and max line count,
                // so collapse behaviour comes from the parent's state at bind time.
                OpinionPresenterUtils.CoverPresenter.bindTitle(mTitle as OpinionAutoCollapseTextView, article1, mIsContentExpandable, getTitleMaxLines())

                // The source name row appears only when the inherited isRepostedAndContentExists
                // flag holds; 8 is View.GONE.
                if (!isRepostedAndContentExists) {
                    ViewUtils.setVisibilityGone(mRepostedSourceNameTitle, 8)
                } else {
                    // 展示被转者的source
                    OpinionPresenterUtils.CoverPresenter.bindSourceName(mRepostedSourceNameTitle, article1)
                }
            }
        }

        // Falls back to the reposted article's link previews
        val urlPreviews = cellRef?.article?.mUrlPreviewModelList
                ?:
                cellRef?.article?.mRepostArticle?.mUrlPreviewModelList

        // The card is shown whenever either list is non-null, even when that list is empty. The
        // background is picked by the same repost flag that controls the source name row. 0 is
        // View.VISIBLE, and mLinkView receives the whole cellRef rather than the list chosen here.
        if (urlPreviews != null) {
            if (isRepostedAndContentExists) {
                mLinkView.setBackgroundResource(R.drawable.opinion_body_repost_link_bg)
            } else {
                mLinkView.setBackgroundResource(R.drawable.opinion_body_link_bg)
            }
            ViewUtils.setVisibility(mLinkView, 0)
            mLinkView.bind(cellRef)
        } else {
            ViewUtils.setVisibility(mLinkView, 8)
        }
    }

    override fun bind(cellRef: CellRef?, feedCellData: FeedCellData?, position: Int, listType: Int) {
        super.bind(cellRef, feedCellData, position, listType)
        bindArticle(cellRef)
    }

    override fun bind(cellRef: CellRef?, feedCellData: FeedCellData?, position: Int, actionListener: ArticleActionListener?) {
        super.bind(cellRef, feedCellData, position, actionListener)
        bindArticle(cellRef)
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_content_body_layout_no_image
    }
}
