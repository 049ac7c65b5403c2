/*
 * Hosts a browser screen where the web page can hold back the back key and swipe-to-close. A back
 * press first walks the web view history. Then, if the intent asks for it, the press goes to the
 * page as an event, and only otherwise does the screen finish. Swipe permission arrives as
 * CanSlideEvent over EventBus and is applied at the start of each touch.
 */
package com.ss.android.buzz.browser

import android.os.Bundle
import android.view.MotionEvent
import com.ss.android.application.app.browser.BrowserActivity
import com.ss.android.application.app.browser.BrowserFragment
import com.ss.android.article.master.R
import com.ss.android.buzz.browser2.BrowserConfig
import com.ss.android.uilib.base.SSTextView
import dagger.android.AndroidInjection
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class BuzzBrowserActivity : BrowserActivity() {

    //event
    private val titlebarClickEvent = "TitlebarButtonClick"
    private val backWillTriggerEvent = "BackWillTrigger"

    //view
    private var doneButton: SSTextView? = null

    //param
    private var preventBackEvent = false
    private var titleBarReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        // The extra is written before super.onCreate, so it is already in the intent when the base
        // class runs.
        this.intent.putExtra("referer", "https://host.example");
        super.onCreate(savedInstanceState)
        // This is paired with unregister in onDestroy, and canSlide only receives events between
        // the two.
        EventBus.getDefault().register(this)
    }

    override fun initTitlebar() {
        super.initTitlebar()
        preventBackEvent = intent?.getBooleanExtra("prevent_back_event", false) ?: false
        // When the intent asks to prevent back, swipe-to-close starts off; a later CanSlideEvent
        // can turn it back on.
        slideEnabled = !preventBackEvent
        setSlideEnabled(slideEnabled)
        doneButton = findViewById(R.id.titlebar_done) as SSTextView
        // Until this is set, onBackPressed skips the page event and finishes directly.
        titleBarReady = true
    }

    /**
     * This is created with an empty Bundle when the activity is constructed, before onCreate runs.
     */
    private val browserFragment = BrowserConfig.browserFragmentProvider.createFragment(Bundle()) as BrowserFragment

    override fun getBrowserFragment() = browserFragment

    override fun onBackPressed() {
        webView?.apply {
            // On the top page the history is not used even if it exists, so control falls through
            // to the event or finish path.
            if (canGoBack() && !browserFragment.isTopPage()) {
                goBack()
                return
            }
        }
        if (preventBackEvent && titleBarReady) {
            // dispatchEvent returns true whenever a fragment exists, so the back press is
            // swallowed even when schemaHandler is null.
            if (dispatchEvent(backWillTriggerEvent, null)) {
                return
            }
        }
        finishBrowser()
    }

    fun dispatchEvent(eventName: String, obj: JSONObject?): Boolean {
        // This returns false only when the reference is null or already cleared; a null obj is
        // sent as an empty JSONObject.
        val fragment = fragmentRef?.get() ?: return false
        val data = obj ?: JSONObject()
        fragment.schemaHandler?.dispatch(eventName, data)
        return true
    }

    private var slideEnabled: Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun canSlide(event: CanSlideEvent) =
        event.run {
            // This only stores the flag; dispatchTouchEvent applies it on the next ACTION_DOWN.
            slideEnabled = this.enabled
        }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Applying the flag only when a gesture starts keeps a change made mid-gesture from
            // affecting the swipe already in progress.
            setSlideEnabled(slideEnabled)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId() = R.layout.buzz_browser_activity
}
