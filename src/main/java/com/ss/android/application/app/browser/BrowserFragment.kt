package com.ss.android.application.app.browser

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ss.android.application.app.core.AppData
import com.ss.android.article.master.R
import com.ss.android.framework.hybird.TTAndroidObject
import com.ss.android.framework.page.BaseFragment
import org.json.JSONObject

/**
 * The in-app browser's page: a web view that loads the "url" argument (with the "referer"
 * argument as its Referer header, when there is one) and keeps the links the page follows. The
 * page talks to the app through the bridge (its bridge links are not pages to load); the app sends
 * the page events through schemaHandler.
 */
class BrowserFragment : BaseFragment() {

    var webView: WebView? = null
        private set

    /** Sends the app's events to the page; null until the page's view is made. */
    var schemaHandler: SchemaHandler? = null
        private set

    /** The first page the browser finished loading: after its redirects, the top of its history. */
    private var topUrl: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(inflater.context)
        view.id = R.id.browser_web_view
        view.settings.javaScriptEnabled = true
        val bridge = AppData.getInstance().getTTAndroidObject(inflater.context, view, this)
        view.webViewClient = object : WebViewClient() {
            @Suppress("OVERRIDE_DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return bridge.handleUri(url?.let { Uri.parse(it) })
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (topUrl == null) {
                    topUrl = url
                }
            }
        }
        webView = view
        schemaHandler = SchemaHandler(bridge)
        val url = arguments?.getString(ARG_URL)
        if (!url.isNullOrEmpty()) {
            val referer = arguments?.getString(ARG_REFERER)
            if (referer.isNullOrEmpty()) {
                view.loadUrl(url)
            } else {
                view.loadUrl(url, mapOf("Referer" to referer))
            }
        }
        return view
    }

    /** Whether the page shown is the first one the browser loaded (its history holds only redirects before it). */
    fun isTopPage(): Boolean {
        val url = webView?.url ?: return true
        return url == topUrl
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        schemaHandler = null
        super.onDestroyView()
    }

    /** Hands the app's events to the page, through its bridge. */
    class SchemaHandler(private val bridge: TTAndroidObject) {
        fun dispatch(event: String, data: JSONObject) {
            bridge.sendEvent(event, data)
        }
    }

    companion object {
        const val ARG_URL = "url"
        const val ARG_REFERER = "referer"
    }
}
