/*
 * Shows a post's publish time and a pop icon whose clicks go to a PopIconPresenter owned by this
 * view. There are two separate bind steps. bindPublishTime formats the article's publish time.
 * bindViewHolder binds the presenter to the holder and position, attaches the click listener and
 * pads the icon. The listener is only attached in bindViewHolder, so the icon does not react to
 * clicks until that method has run.
 */
package com.ss.android.application.article.feed.view.twitter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.app.opinions.presenter.PopIconPresenter
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.article.master.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.DimensionUtils
import com.ss.android.utils.app.DateTimeFormat

class TwitterFeedInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private lateinit var mPopIcon: SSImageView
    private lateinit var mTwitterPublishTime: SSTextView

    private var presenter: PopIconPresenter = PopIconPresenter()

    init {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.twitter_feed_info_view, this)
        mPopIcon = findViewById(R.id.twitter_pop_icon)
        mTwitterPublishTime = findViewById(R.id.twitter_publish_time)
    }

    fun bindPublishTime(cellRef: CellRef?, dateTimeFormat: DateTimeFormat?) {
        if (cellRef == null) return
        cellRef.article?.let {
            // A null dateTimeFormat sets the text to null, which clears the label. A null article
            // leaves the previous time in place.
            mTwitterPublishTime.text = dateTimeFormat?.formatTime(it.mPublishTime)
        }
    }

    fun bindViewHolder(holder: ArticleFeedHolder, position: Int) {
        presenter.bind(holder, position)
        mPopIcon.setOnClickListener(this)
        // The icon is padded by 16 dp on every side, converted to whole pixels. At density 3.0
        // that is 48 px.
        val value = DimensionUtils.dpToPx(16, context).toInt()
        ViewUtils.setViewPadding(mPopIcon, value, value, value, value)
    }


    override fun onClick(v: View?) {
        if (v == null) return
        // Only the pop icon's id is handled; clicks on any other view are ignored.
        when (v.id) {
            R.id.twitter_pop_icon -> {
                presenter.onPopIconClick(v, false)
            }
        }
    }
}
