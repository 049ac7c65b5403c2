package com.ss.android.framework.hybird

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The app's web view, in which its web pages (and their bridge to the app) run. */
class SSWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
