/*
 * Shows an opinion whose reposted content has been deleted: the reposting post's collapsible title
 * plus the name and verification badge of the reposted author. Both bind overloads let the parent
 * bind first and then call bindArticle. bindArticle fills the title from the cell's article and
 * hands that article's mRepostArticle to bindRepostAuthor. Views are found in initViews from the
 * layout given by getLayoutId.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.model.FeedCellData
import com.ss.android.application.article.view.ArticleActionListener
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.subscribe.SpipeItem
import com.ss.android.article.master.R
import com.ss.android.coremodel.AuthorVerifyInfo
import com.ss.android.uilib.utils.UserTypeDrawableUtils
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.ViewUtils

open class OpinionBodyRepostDeletedView : AbsOpinionBodyView {

    override lateinit var mTitle: View
    private lateinit var mRepostAuthorName: TextView

    override fun initViews() {
        super.initViews()
        mTitle = findViewById<OpinionAutoCollapseTextView>(R.id.opinion_repost_deleted_kol_title)!!
        mRepostAuthorName = findViewById<TextView>(R.id.opinion_repost_deleted_root_source_name)!!
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
    }

    override fun bind(cellRef: CellRef?, feedCellData: FeedCellData?, position: Int, actionListener: ArticleActionListener?) {
        super.bind(cellRef, feedCellData, position, actionListener)
        bindArticle(cellRef)
    }

    override fun bind(cellRef: CellRef?, feedCellData: FeedCellData?, position: Int, listType: Int) {
        super.bind(cellRef, feedCellData, position, listType)
        bindArticle(cellRef)
    }

    private fun bindArticle(cellRef: CellRef?) {

        val article: Article?
        if (cellRef != null) {
            article = cellRef.article
            if (article != null) {
                // Title and author are set only when both the cell and its article are present.
                OpinionPresenterUtils.CoverPresenter.bindTitle(mTitle as OpinionAutoCollapseTextView, article, mIsContentExpandable, getTitleMaxLines())
                bindRepostAuthor(mRepostAuthorName, article.mRepostArticle)
            }
        }
    }

    private fun bindRepostAuthor(sourceView: TextView, repostArticle: Article?) {
        val subItem: SpipeItem
        val name: String?
        val authorDisplayVerifyInfo: AuthorVerifyInfo?

        if (repostArticle == null || repostArticle.mSubscribeItem == null) {
            name = repostArticle?.mAuthorName
            authorDisplayVerifyInfo = repostArticle?.authorVerifyInfo
        } else {
            subItem = repostArticle.mSubscribeItem
            name = subItem.getName()
            authorDisplayVerifyInfo = UserTypeUtils.getVerifyInfo(subItem.getUserType())
        }

        // A null or empty name hides the row (8 is View.GONE) and a non-empty one shows it (0 is
        // View.VISIBLE).
        if (TextUtils.isEmpty(name)) {
            ViewUtils.setVisibilityGone(sourceView, 8)
        } else {
            sourceView.text = name
            ViewUtils.setVisibilityGone(sourceView, 0)
        }

        // The badge is set even when the row is hidden, and a null auth_type is passed on
        // unchanged. The icon is a 16dp square, for example 48px on a screen with density 3.0.
        val size = ViewUtils.dpToPx(sourceView.context, 16f).toInt()
        val drawable = UserTypeDrawableUtils.getAuthDrawable(sourceView.resources, authorDisplayVerifyInfo?.auth_type,
                size, size)
        // Only the right compound slot gets the badge; the left, top and bottom slots are cleared
        // to null.
        sourceView.setCompoundDrawables(null, null, drawable, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.opinion_content_body_reposted_deleted
    }
}
