/*
 * Shows one event cell in the feed. bindViews finds the title, image, time and address views by
 * id, and bindItemData fills them from the cell's article and its eventsInfo. The image view keeps
 * the bound image info as a tag, so an equal rebind skips reloading, and onViewRecycled clears the
 * image and the tag. The time and address labels are never hidden; when data is missing they get
 * empty text, so a reused view shows nothing stale.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.helper.ArticleImageUtils
import com.ss.android.application.article.feed.view.CornerRadiusUtils
import com.ss.android.article.master.R
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.DateTimeFormat

class EventsRightImageViewHolder(parent: ViewGroup, private val listAdapter: ArticleListAdapter,
                                 context: Context, listContext: ArticleFeedCallback,
                                 private val mPosition: Int) : VenusViewHolderBase(parent, listAdapter, context, listContext, mPosition) {

    /**
     * These are lateinit and set only in bindViews; using them before that has run with a non-null
     * view throws.
     */
    private lateinit var mTitle: SSTextView
    private lateinit var mImage: SSImageView
    private lateinit var mTime: SSTextView
    private lateinit var mAddress: SSTextView

    /**
     * Created on first use with the application context and the locale read at that moment. The
     * same formatter serves every later bind of this holder, so a later locale change is not
     * picked up here.
     */
    private val dateTimeFormat by lazy {
        DateTimeFormat(BaseApplication.getInst(), AppData.inst().getLocale())
    }

    override fun bindViews(view: View?) {
        super.bindViews(view)
        if (view == null) {
            return
        }
        mTitle = view.findViewById(R.id.events_right_title)
        mImage = view.findViewById(R.id.events_right_image)
        mTime = view.findViewById(R.id.events_time)
        mAddress = view.findViewById(R.id.events_address)
    }

    override fun bindItemData() {
        super.bindItemData()
        val article = cellRef?.article
        // A missing article returns before any view is set, so the earlier content stays.
        if (article == null) {
            return
        }

        val title = article.mTitle
        mTitle.text = title

        val imageInfo = ArticleImageUtils.getImageInfo(article)
        if (imageInfo != null) {
            ViewUtils.setVisibility(mImage, View.VISIBLE)
            // An image info already on the tag and equal by equals skips reloading. Otherwise the
            // tag is updated first and the image loads with the placeholder and uniform corner
            // radii built from 6.
            if (mImage.getTag(R.id.tag_image_info) != imageInfo) {
                mImage.setTag(R.id.tag_image_info, imageInfo)
                ImageBinder.bindImage(mImage.setPlaceholderRes(R.drawable.venus_default_simple_image_placeholder)
                        .setTransform(
                                ImageRequestBuilder().setCornerRadii(
                                        CornerRadiusUtils.getUniformRadii(6, BaseApplication.getInst()))
                        ),
                        imageInfo)
            }
        } else {
            ViewUtils.setVisibility(mImage, View.GONE)
        }

        //address
        val eventsInfo = article.eventsInfo
        // When eventsInfo itself is missing, the address label is emptied, just as for a null
        // description.
        if (eventsInfo != null) {
            val address = eventsInfo.description
            // A null description leaves the address label empty.
            if (address != null) {
                mAddress.text = address
            } else {
                mAddress.text = ""
            }
        } else {
            mAddress.text = ""
        }

        //time
        val eventsInfo2 = article.eventsInfo
        if (eventsInfo2 != null) {
            val endTime = eventsInfo2.endTime
            // Only endTime is shown, passed through the lazily built formatter; without eventsInfo
            // the time label is emptied.
            mTime.text = dateTimeFormat.formatTime(endTime)
        } else {
            mTime.text = ""
        }
    }

    /**
     * Clearing the tag together with the image makes the next bind reload it even when the info is
     * equal.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        mImage.clearImage()
        mImage.setTag(R.id.tag_image_info, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.events_right_image_view_holder
    }

    override fun getDeleteLayoutId(): Int {
        return R.layout.events_right_image_view_holder_with_delete
    }
}
