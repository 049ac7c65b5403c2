/*
 * TextView that, after each measure, cuts text longer than its line limit down to that many lines,
 * ending the last one with an ellipsis and a colored read-more label. setContent stores the full
 * text and arms collapsing. onMeasure then calls collapseToMaxLines, which rebuilds collapsedText
 * and shows it. Tapping the label, when expandable, switches back to the full text. The expanded
 * flag decides whether a collapse may run.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import com.ss.android.article.master.R
import com.ss.android.article.pagenewark.business.R.styleable

/**
 * 限定最大行数｜点击可展开、收起文本的TextView
 */
open class AutoCollapseTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SSTextView(context, attrs, defStyle), View.OnClickListener {
    companion object {
        private val TAG = AutoCollapseTextView::class.java.simpleName
    }

    // 文本全文
    private var originalText: CharSequence? = null
    // 是否处于收起显示状态
    private var expanded: Boolean = false
    // 超出最大行数，用于替代文案末尾部分文字显示的省略符（eg. 套路省略...）
    internal val ELLIPSIS: String = resources.getString(R.string.ellipsis)
    // 收起后文字，用于提示用户可点击查看全文
    internal val READ_MORE: String = resources.getString(R.string.detail_unfold_read_txt)
    // 默认文字颜色
    internal val DEFAULT_LINK_COLOR: Int = resources.getColor(R.color.C3_test)
    // 最大行数; 0: no limit. 0 is the field's default value, so this initializer stores nothing and
    // keeps the limit that TextView's constructor passed to setMaxLines from the layout.
    private var maxLines = 0
    // 超出最大行数时显示的部分文字
    protected val collapsedText = SpannableStringBuilder()
    // 用户自定义超出最大行数时的收起文字
    private var linkText: String? = READ_MORE
    // 文字颜色
    private var linkColor = DEFAULT_LINK_COLOR
    // 是否可以展开
    private var expandable = true
    // 是否自动收起
    private var autoCollapse = true

    init {
        attrs?.run {
            context.obtainStyledAttributes(this, styleable.AutoCollapseTextView).apply {
                // 可以被复写
                linkColor = getColor(styleable.AutoCollapseTextView_atv_link_color, DEFAULT_LINK_COLOR)
                expandable = getBoolean(styleable.AutoCollapseTextView_atv_can_expand, true)
                if (hasValue(styleable.AutoCollapseTextView_atv_read_more_text)) {
                    linkText = getString(styleable.AutoCollapseTextView_atv_read_more_text)
                }
                autoCollapse = getBoolean(styleable.AutoCollapseTextView_atv_auto_collapse, true)
            }.recycle()
        }
    }

    /**
     * Does not call super, so the TextView itself never limits lines. lineCount therefore counts
     * every line of the full text, which is what collapseToMaxLines compares with maxLines.
     */
    override fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
    }

    // 设置文本
    fun setContent(text: CharSequence) {
        // collapsedText starts as the full text, so showing it before any collapse has run shows
        // everything.
        originalText = text
        collapsedText.clear()
        collapsedText.append(text)
        expanded = true
        setText(originalText)
    }

    fun setLinkText(linkText: String?) {
        this.linkText = linkText
    }

    fun setExpandable(expandable: Boolean) {
        this.expandable = expandable
    }

    fun setAutoCollapse(autoCollapse: Boolean) {
        this.autoCollapse = autoCollapse
    }

    private fun collapseToMaxLines() {
        val lines = lineCount
        // Reads as (layout?.width ?: 0) <= 0. Without a laid-out width there are no line positions
        // to cut at, so nothing changes.
        if (layout?.width ?: 0 <= 0) {
            return
        }
        // When the collapsed text fits within maxLines, lineCount no longer exceeds it, so the
        // re-measure triggered by setText does not collapse again.
        if (maxLines > 0 && maxLines < lines && autoCollapse && expanded) {
            // Any exception while cutting leaves the current text as it was.
            try {
                // 收起后文字 eg. ...阅读全文
                val collapsedEnding = ELLIPSIS + linkText
                // 最后一行文字
                var lastLine = text.subSequence(
                    layout.getLineStart(maxLines - 1), layout.getLineEnd(maxLines - 1)
                )
                val textPaint = paint
                val maxTextWidth = (layout.width - compoundPaddingLeft - compoundPaddingRight)
                var resizedTxt: String? = null
                // 逐字缩短最后一行，直到加上收起后文字能放下
                for (i in lastLine.length downTo 1 step 1) {
                    val str = lastLine.subSequence(0, i).toString() + collapsedEnding
                    resizedTxt = str
                    val width = textPaint.measureText(str)
                    if (width <= maxTextWidth) {
                        break
                    }
                }
                // With maxLines 1 there are no earlier lines, so the collapsed text is only the
                // shortened first line.
                val subStringStart = if (maxLines - 2 < 0) {
                    null
                } else {
                    text.subSequence(0, layout.getLineEnd(maxLines - 2))
                }
                collapsedText.clear()
                collapsedText.append(subStringStart ?: "").append(resizedTxt)
                val txt = collapsedText.toString()
                // The spans cover just the appended ending when it is present; otherwise they
                // cover the whole collapsed text.
                val linkStartIndex = if (txt.endsWith(collapsedEnding)) {
                    collapsedText.length - collapsedEnding.length
                } else {
                    0
                }
                val linkEndIndex = collapsedText.length
                if (expandable) {
                    val span = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Rechecks expandable at tap time, because setExpandable may have
                            // changed it after the span was built.
                            if (expandable) {
                                expanded = false
                                showOriginalText()
                            }
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            // Skipping super keeps ClickableSpan's default link color off; the
                            // ForegroundColorSpan below supplies the color instead.
                            ds.isUnderlineText = false
                        }
                    }
                    collapsedText.setSpan(
                        span, linkStartIndex, linkEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // ClickableSpan only receives taps when a LinkMovementMethod is installed.
                    movementMethod = LinkMovementMethod()
                }
                collapsedText.setSpan(
                    ForegroundColorSpan(
                        linkColor
                    ), linkStartIndex, linkEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setText(collapsedText)
                setHighlightColor(resources.getColor(android.R.color.transparent))
            } catch (e: Exception) {
            }
        }
    }

    private fun showCollapsedText() {
        text = collapsedText
    }

    private fun showOriginalText() {
        text = originalText
    }

    /**
     * When used as a click listener, flips between the full text and collapsedText, keeping
     * expanded true only while collapsedText is shown.
     */
    override fun onClick(v: View) {
        if (expanded) {
            expanded = false
            showOriginalText()
        } else {
            expanded = true
            showCollapsedText()
        }
    }

    /**
     * Collapsing runs after super.onMeasure so that lineCount and layout reflect the new
     * measurement.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        collapseToMaxLines()
    }
}
