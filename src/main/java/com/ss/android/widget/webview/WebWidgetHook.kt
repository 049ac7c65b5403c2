/*
 * Declares the contract for hooks that build Translatable widgets for a WebView or a text target,
 * with support, visibility, activation, reset and priority calls, plus one shared provider slot.
 */
package com.ss.android.widget.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

interface WebWidgetHook {

  companion object {
    /**
     * Its setter is private to this interface, so outside code can only read it.
     */
    var provider: WebWidgetHook? = null
      private set
  }

  fun createWebWidget(webView: WebView): Translatable?

  fun createViewWidget(
    textView: TextWidgetTarget,
    attributes: AttributeSet?
  ): Translatable?

  fun detach()

  fun isSupported(context: Context): Boolean

  fun isVisible(): Boolean

  /**
   * Whether the hook is available.
   * */
  fun isActive(): Boolean

  /**
   * Control whether the hook is available.
   * */
  fun setActive(active: Boolean)

  fun reset()

  fun getPriority(): Int
}
