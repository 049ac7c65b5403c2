package com.ss.android.application.app.browser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ss.android.framework.page.BaseFragment
import com.ss.android.framework.statistic.event.StatisticEvent4

/**
 * A category shown as a web page: the page at the "bundle_url" argument, in a WebView that keeps
 * the links it follows.
 */
class WebCategoryFragment : BaseFragment() {
    /** The parameters of the main page the category is on, for the page's events. */
    @JvmField
    var pageInfo: StatisticEvent4? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(inflater.context)
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        arguments?.getString("bundle_url")?.let { webView.loadUrl(it) }
        return webView
    }
}
