package com.ss.android.application.article.detail.newdetail.topic

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModuleParser
import com.ss.android.article.master.R

/**
 * The topic page's title bar: a back button and the topic's title (the server's title bar text, or
 * the topic's name without one).
 */
class TopicTitleBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val titleView: TextView
    private var callback: TopicTitleBarCallback? = null

    init {
        View.inflate(context, R.layout.topic_title_bar_view, this)
        titleView = findViewById(R.id.topic_title_bar_title)
        findViewById<View>(R.id.topic_title_bar_back).setOnClickListener { callback?.onBackClick() }
    }

    fun setClickCallBack(callback: TopicTitleBarCallback?) {
        this.callback = callback
    }

    fun bindTopic(parser: TopicModuleParser) {
        titleView.text = if (TextUtils.isEmpty(parser.titleBar)) parser.name else parser.titleBar
    }
}
