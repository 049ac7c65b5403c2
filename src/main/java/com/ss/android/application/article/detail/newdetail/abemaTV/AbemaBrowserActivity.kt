package com.ss.android.application.article.detail.newdetail.abemaTV

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.android.application.article.article.CellRef
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * The AbemaTV page, a video or a profile, shown in a web view. Its intent carries the
 * "bundle_abema" bundle: the page's url, its page type, and the group and user ids (0 when absent).
 */
class AbemaBrowserActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.abema_browser_activity)
        val bundle = intent.getBundleExtra(BUNDLE_ABEMA)
        val url = bundle?.getString(BUNDLE_ABEMA_URL)
        if (!url.isNullOrEmpty()) {
            findViewById<WebView>(R.id.abema_web_view)!!.loadUrl(url)
        }
    }

    companion object {
        const val BUNDLE_ABEMA = "bundle_abema"
        const val BUNDLE_ABEMA_URL = "bundle_abema_url"
        const val BUNDLE_ABEMA_PAGE_TYPE = "bundle_abema_page_type"

        /** The cell whose partner page opens next. */
        private var preparedCell: CellRef? = null

        /** Keeps [cellRef] for the next [open]. */
        @JvmStatic
        fun prepare(cellRef: CellRef?) {
            preparedCell = cellRef
        }

        /**
         * Opens the partner page of the cell given to [prepare] (its article's web address), for
         * partner [partnerId] and author [mediaId]; [source] is the page type reported.
         */
        @JvmStatic
        fun open(context: Context, eventParamHelper: EventParamHelper, partnerId: String, mediaId: Long, source: String) {
            val article = preparedCell?.article
            eventParamHelper.put("partner_id", partnerId)
            start(context, eventParamHelper, article?.mArticleUrl ?: article?.mOpenUrl, article?.mGroupId ?: 0L, mediaId, source)
        }

        @JvmStatic
        fun start(context: Context, eventParamHelper: EventParamHelper, url: String?,
                  groupId: Long = 0L, userId: Long = 0L, pageType: String) {
            val bundle = Bundle().apply {
                putString(BUNDLE_ABEMA_URL, url)
                putString(BUNDLE_ABEMA_PAGE_TYPE, pageType)
                putLong("group_id", groupId)
                putLong("user_id", userId)
            }
            val intent = Intent(context, AbemaBrowserActivity::class.java)
            intent.putExtras(eventParamHelper.toBundle(null))
            intent.putExtra(BUNDLE_ABEMA, bundle)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
