/*
 * Implements WebWidgetHook with no behavior: both create methods return null, isSupported,
 * isVisible and isActive always return false, detach, setActive and reset do nothing, and
 * getPriority returns -1 for every call.
 */
package com.ss.android.widget.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class NoOpWebWidgetHook : WebWidgetHook {

  override fun createWebWidget(webView: WebView): Translatable? {
    return null;
  }

  override fun createViewWidget(
    textView: TextWidgetTarget,
    attributes: AttributeSet?
  ): Translatable? {
    return null
  }

  override fun detach() {
  }

  override fun isSupported(context: Context): Boolean {
    return false
  }

  override fun isVisible(): Boolean {
    return false
  }

  override fun isActive(): Boolean {
    return false
  }

  override fun setActive(active: Boolean) {
  }

  override fun reset() {
  }

  override fun getPriority(): Int {
    return -1
  }

}
