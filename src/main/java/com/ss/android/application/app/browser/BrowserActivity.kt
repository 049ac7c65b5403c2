package com.ss.android.application.app.browser

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.ss.android.article.master.R
import com.ss.android.buzz.arouter.BuzzRouter
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import java.lang.ref.WeakReference

/**
 * The in-app browser that web-style articles open in: a title bar (back, the "title" extra, done)
 * over the browser fragment's web view. Its url, the "url" extra or else the intent's data, goes
 * through the browser router's interceptors first; when one takes it, there is nothing to show and
 * the browser closes. The "referer" extra goes with the page's request. Back walks the page's
 * history; done closes the browser.
 */
open class BrowserActivity : AbsSlideBackActivity() {

    /** The fragment the page is in, once it is added. */
    protected var fragmentRef: WeakReference<BrowserFragment>? = null

    /** The web view of the page, or null before the fragment has made it. */
    val webView: WebView?
        get() = fragmentRef?.get()?.webView

    open fun getLayoutId(): Int = R.layout.browser_activity

    override fun getLayoutResId(): Int = getLayoutId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = BuzzRouter.BrowserRouter.router.route(this, intent.getStringExtra("url") ?: intent.dataString.orEmpty())
        if (url.isNullOrEmpty()) {
            finishBrowser()
            return
        }
        val fragment = getBrowserFragment()
        fragmentRef = WeakReference(fragment)
        val args = fragment.arguments ?: Bundle().also { fragment.arguments = it }
        args.putString(BrowserFragment.ARG_URL, url)
        args.putString(BrowserFragment.ARG_REFERER, intent.getStringExtra("referer"))
        supportFragmentManager.beginTransaction().replace(R.id.browser_fragment_container, fragment).commitNow()
    }

    override fun initView() {
        initTitlebar()
    }

    /** Wires the title bar: back goes back, done closes the browser; the "title" extra is shown. */
    open fun initTitlebar() {
        initTitleBar()
        intent.getStringExtra("title")?.let { title = it }
        findViewById<View>(R.id.titlebar_done)?.setOnClickListener { finishBrowser() }
    }

    /** The fragment to show the page in. */
    open fun getBrowserFragment(): BrowserFragment = fragmentRef?.get() ?: BrowserFragment()

    /** Whether sliding the browser away closes it. */
    fun setSlideEnabled(enabled: Boolean) {
        setSlideable(enabled)
    }

    fun finishBrowser() {
        finish()
    }
}
