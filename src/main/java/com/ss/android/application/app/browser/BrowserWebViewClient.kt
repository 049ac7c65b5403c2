/*
 * Forwards each WebViewClient callback to the WebViewHost, most of them tagged with the index the
 * client was built with so that a host with several web views can tell which one spoke; the host's
 * answers decide which links are taken over and which requests are served locally.
 */
package com.ss.android.application.app.browser

import android.graphics.Bitmap
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ss.android.application.article.detail.newdetail.WebViewHost

/** The app's web view client: hands page loads, errors, links and requests to its host page. */
class BrowserWebViewClient(private val host: WebViewHost, private val index: Int) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        host.onPageStarted(view, url, index)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        host.onPageFinished(view, url, index)
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        host.onReceivedError(view, errorCode, description, failingUrl, index)
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // True from the host keeps the WebView from loading the url itself; false lets it load as
        // usual.
        return host.shouldOverrideUrlLoading(view, url, index)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        host.onUpdateVisitedHistory(view, url, isReload, true)
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        // When the host has nothing for this url, null lets the WebView fetch it over the network
        // as usual.
        val response = host.interceptRequest(url) ?: return null
        // The host's answer is rebuilt as the platform's WebResourceResponse from its MIME type,
        // encoding and data.
        return WebResourceResponse(response.mimeType, response.encoding, response.data)
    }
}
