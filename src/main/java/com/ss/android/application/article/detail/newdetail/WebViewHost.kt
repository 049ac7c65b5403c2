package com.ss.android.application.article.detail.newdetail

import android.app.Activity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.ss.android.network.NetworkResponse

/**
 * A page that shows a web view and hears what happens in it: the app's web view clients
 * (BrowserWebViewClient, BrowserWebChromeClient) hand each event on, with the index the client was
 * made with.
 */
interface WebViewHost {
    fun getHostActivity(): Activity

    fun onPageStarted(view: WebView?, url: String?, index: Int)

    fun onPageFinished(view: WebView?, url: String?, index: Int)

    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?, index: Int)

    fun onProgressChanged(view: WebView?, progress: Int, index: Int)

    fun onUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean, isMainFrame: Boolean)

    /** True when the page takes the link itself, so the web view does not load it. */
    fun shouldOverrideUrlLoading(view: WebView?, url: String?, index: Int): Boolean

    /** The answer for a request of the page, or null to let the web view load it. */
    fun interceptRequest(url: String?): NetworkResponse?

    fun showCustomView(customView: View?, callback: WebChromeClient.CustomViewCallback?)

    fun hideCustomView()
}
