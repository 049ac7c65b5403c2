package com.ss.android.widget.webview

/**
 * A view, or the widget a [WebWidgetHook] attaches to one, whose text can be translated.
 */
interface Translatable {
    fun setTranslationEnable(enable: Boolean)

    fun setTranslated(isTranslated: Boolean)

    fun translateText(transType: String?): Boolean

    fun isTranslatable(): Boolean
}
