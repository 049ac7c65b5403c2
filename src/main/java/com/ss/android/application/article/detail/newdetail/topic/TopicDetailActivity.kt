package com.ss.android.application.article.detail.newdetail.topic

import android.os.Bundle
import com.ss.android.article.master.R
import com.ss.android.uilib.base.page.AbsActivity

/**
 * The topic page: hosts a TopicDetailFragment for the topic (forum) of the extra forum_id; the
 * other extras (topic_impr, the opener's event params) go to the fragment as its arguments.
 */
class TopicDetailActivity : AbsActivity() {
    private var fragment: TopicDetailFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.topic_detail_activity)
        fragment = supportFragmentManager.findFragmentById(R.id.topic_detail_container) as? TopicDetailFragment
        if (fragment == null) {
            fragment = TopicDetailFragment().also {
                it.arguments = intent.extras ?: Bundle()
                supportFragmentManager.beginTransaction().replace(R.id.topic_detail_container, it).commit()
            }
        }
    }

    override fun onBackPressed() {
        if (fragment?.handleChildBackPressed() != true) {
            super.onBackPressed()
        }
    }

    companion object {
        const val EXTRA_FORUM_ID = "forum_id"
    }
}
