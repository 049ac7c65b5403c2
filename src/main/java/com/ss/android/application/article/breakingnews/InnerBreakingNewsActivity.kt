/*
 * Activity that hosts BreakingNewsFragment. It wires the back button to finishWithResult and fills
 * the title and subtitle from intent extras. It then adds category "544" to the intent and hands
 * all the intent extras to the fragment as its arguments. Its layout must contain the placeholder
 * and title views that the fragment looks up in the activity.
 */
package com.ss.android.application.article.breakingnews

import com.ss.android.article.master.R
import com.ss.android.application.app.opinions.instream.InnerOpinionActivity
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class InnerBreakingNewsActivity : InnerOpinionActivity() {
    override fun getRootViewId(): Int {
        return R.id.root_view
    }

    override fun getLayoutId(): Int {
        return R.layout.inner_breaking_news_activity
    }

    override fun setupViews() {
        findViewById<SSImageView>(R.id.breaking_news_title_bar_back)?.let {
            it.setOnClickListener {
                finishWithResult()
            }
        }

        findViewById<SSTextView>(R.id.title_of_inner_breaking_news)?.run {
            text = intent.getStringExtra("click_position_title")
        }

        findViewById<SSTextView>(R.id.sub_title_of_inner_breaking_news)?.run {
            text = intent.getStringExtra("click_position_sub_title")
        }

        // This must come before intent.extras is read below, so that the fragment's arguments
        // include the category.
        intent.apply {
            putExtra("category", "544")
        }

        val articleDetailFragment = BreakingNewsFragment().apply {
            arguments = intent.extras
        }

        // commitAllowingStateLoss does not throw when the activity's state has already been saved,
        // though the transaction may then be lost on restore.
        supportFragmentManager.beginTransaction()
                .replace(R.id.inner_breaking_news_container, articleDetailFragment)
                .commitAllowingStateLoss()
    }

    companion object
}
