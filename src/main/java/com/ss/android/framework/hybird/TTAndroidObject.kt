package com.ss.android.framework.hybird

import android.content.Context
import android.net.Uri
import android.webkit.WebView
import org.json.JSONObject

/**
 * The bridge between a web page and the app. The page talks to the app by loading URLs of the
 * bridge scheme ("jsbridge://host?..."), which the page's web view client hands to handleUri; the
 * app talks to the page by sending events, which the page's window.onAppEvent(name, params) takes.
 */
class TTAndroidObject(val context: Context, private val webView: WebView?) {

    /** True for a message of the bridge scheme: it is the page talking to the app, not a page to load. */
    fun handleUri(uri: Uri?): Boolean {
        return uri != null && BRIDGE_SCHEME.equals(uri.scheme, ignoreCase = true)
    }

    /** Sends the event with its params to the page's window.onAppEvent. */
    fun sendEvent(name: String, params: JSONObject) {
        val script = "window.onAppEvent && window.onAppEvent(" + JSONObject.quote(name) + ", " + params + ")"
        webView?.evaluateJavascript(script, null)
    }

    companion object {
        const val BRIDGE_SCHEME = "jsbridge"

        /** The query parameter as a long; [default] when it is missing or no number. */
        @JvmStatic
        fun getLongParam(uri: Uri, key: String, default: Long): Long {
            return uri.getQueryParameter(key)?.toLongOrNull() ?: default
        }

        /** The query parameter as an int; 0 when it is missing or no number. */
        @JvmStatic
        fun getIntParam(uri: Uri, key: String): Int {
            return uri.getQueryParameter(key)?.toIntOrNull() ?: 0
        }
    }
}
