/*
 * Binds a single banner image. bindViews looks up the image view, which is lateinit, so it must
 * run before bindData. bindData sets a placeholder color, then binds the image info from the
 * cell's article, or null when the cell or its article is missing.
 */
package com.ss.android.application.article.feed.holder.card

import android.content.Context
import android.view.View
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.holder.layout.FeedResources
import com.ss.android.application.article.feed.helper.ArticleImageUtils
import com.ss.android.article.master.R
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.uilib.base.SSImageView

class BannerImageHolder(context: Context) : BaseBannerImageHolder(context) {

    private lateinit var bannerImage: SSImageView

    override fun bindViews(mRoot: View) {
        bannerImage = mRoot.findViewById(R.id.bd_banner_img)
    }

    override fun bindData(e: CellRef?) {
        val controllerBuilder = bannerImage.setPlaceholderRes(FeedResources.getC4Color())
        ImageBinder.bind(controllerBuilder, e?.article?.let { ArticleImageUtils.getImageInfo(it) })
    }


}
