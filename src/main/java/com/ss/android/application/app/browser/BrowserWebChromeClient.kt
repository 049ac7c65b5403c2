package com.ss.android.application.app.browser

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.ss.android.application.article.detail.newdetail.WebViewHost

/** The app's web chrome client: hands load progress and full-screen views to its host page. */
class BrowserWebChromeClient(private val host: WebViewHost, private val index: Int) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        host.onProgressChanged(view, newProgress, index)
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        host.showCustomView(view, callback)
    }

    override fun onHideCustomView() {
        host.hideCustomView()
    }
}
