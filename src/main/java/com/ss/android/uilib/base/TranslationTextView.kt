/*
 * TextView that forwards its translation calls and text changes to a widget created for it at
 * construction by the WebWidgetHook registered in ComponentRegistry. With no hook registered the
 * widget stays null, so the translation calls do nothing and translateText returns false.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.android.widget.webview.TextWidgetTarget
import com.ss.android.widget.webview.Translatable
import com.ss.android.widget.webview.WebWidgetHook

/**
 * 有翻译能力的TextView
 */
open class TranslationTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle), Translatable, TextWidgetTarget {
    private var translator: Translatable? = null

    init {
        // Property initializers and init run after the TextView constructor, so text changes
        // during that constructor reach onTextChanged while translator is still null.
        translator = ComponentRegistry.getOrNull(WebWidgetHook::class.java)?.createViewWidget(this, attrs)
    }

    override fun setTranslationEnable(enable: Boolean) {
        translator?.setTranslationEnable(enable)
    }

    override fun setTranslated(isTranslated: Boolean) {
        translator?.setTranslated(isTranslated)
    }

    override fun translateText(transType: String?): Boolean {
        return translator?.translateText(transType) ?: false
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        translator?.onTextChanged(text, start, lengthBefore, lengthAfter)
    }

    open fun setContentText(value: CharSequence?) {
        text = value
    }

    open fun getContentText(): CharSequence? {
        return text
    }

    /**
     * The Kotlin lambda is converted to a View.OnClickListener.
     */
    open fun setClickListener(l: (View) -> Unit) {
        setOnClickListener(l)
    }
}
