package com.ss.android.widget.webview

/**
 * A view, or the widget a [WebWidgetHook] attaches to one, whose text can be translated.
 */
interface Translatable {
    fun setTranslationEnable(enable: Boolean)

    fun setTranslated(isTranslated: Boolean)

    fun translateText(transType: String?): Boolean

    /** Whether the text can be translated now; a view that does not say cannot. */
    fun isTranslatable(): Boolean = false

    /** Told each time the view's text changes, as TextView.onTextChanged is. */
    fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int)
}
