package com.ss.android.application.article.share

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.ss.android.buzz.RichSpan

/**
 * A text input that knows the mentions ("@name", of a user) and hashtags ("#name") in its text.
 * Mentions come with the content set through [setRichContent] (they carry the user's id);
 * hashtags are those set that way plus every "#word" typed. Both are drawn in the mention colour.
 */
class SimpleMentionEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /** Marks a known span's range in the text, so it moves with the edits around it. */
    private class KnownSpan(val item: RichSpan.RichSpanItem, val text: String)

    private var mentionTextColor = Color.BLUE
    private var appendSpaceWhenInsertUrl = false
    private var popupSugAboveFirst = true
    private var popupSugMarginBottom = 0

    /** True when the last "@" or "#" was put in by a button rather than typed. */
    private var addKeyCharacterByClick = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                highlight(s)
            }
        })
    }

    fun setMentionTextColor(color: Int) {
        mentionTextColor = color
        text?.let { highlight(it) }
    }

    fun setAppendSpaceWhenInsertUrl(append: Boolean) {
        appendSpaceWhenInsertUrl = append
    }

    fun setPopupSugAboveFirst(aboveFirst: Boolean) {
        popupSugAboveFirst = aboveFirst
    }

    fun setPopupSugMarginBottom(marginBottom: Int) {
        popupSugMarginBottom = marginBottom
    }

    fun setAddKeyCharacterByClick(byClick: Boolean) {
        addKeyCharacterByClick = byClick
    }

    /** Shows [content] with its known mentions and hashtags. */
    fun setRichContent(content: String?, richContents: List<RichSpan.RichSpanItem>?) {
        setText(content)
        val editable = text ?: return
        richContents?.forEach {
            if (it.start >= 0 && it.length > 0 && it.start + it.length <= editable.length) {
                editable.setSpan(KnownSpan(it, editable.substring(it.start, it.start + it.length)), it.start, it.start + it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        highlight(editable)
    }

    /**
     * The mentions and hashtags of the text as it is now, in text order: the known ones whose text
     * is unchanged (at their new place), and each typed "#word" that no known span covers (a new
     * hashtag, without id).
     */
    fun getRichContent(): List<RichSpan.RichSpanItem> {
        val editable = text ?: return ArrayList()
        val result = ArrayList<RichSpan.RichSpanItem>()
        val covered = BooleanArray(editable.length)
        editable.getSpans(0, editable.length, KnownSpan::class.java).forEach { span ->
            val start = editable.getSpanStart(span)
            val end = editable.getSpanEnd(span)
            if (start < 0 || end - start != span.item.length || editable.substring(start, end) != span.text) {
                return@forEach
            }
            val item = span.item
            result.add(RichSpan.RichSpanItem(item.text, start, item.length, item.type, item.id, item.extraId, item.urlPreviewInfo))
            for (i in start until end) covered[i] = true
        }
        HASHTAG.findAll(editable).forEach { match ->
            if (!covered[match.range.first]) {
                result.add(RichSpan.RichSpanItem(match.value, match.range.first, match.value.length,
                    RichSpan.RichSpanItem.TYPE_HASHTAG, null, null, null))
            }
        }
        result.sortBy { it.start }
        return result
    }

    private fun highlight(editable: Editable) {
        editable.getSpans(0, editable.length, MentionColorSpan::class.java).forEach { editable.removeSpan(it) }
        getRichContent().forEach {
            editable.setSpan(MentionColorSpan(mentionTextColor), it.start, it.start + it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /** The colour of a mention or hashtag (a type of its own, so it is told apart from others). */
    private class MentionColorSpan(color: Int) : ForegroundColorSpan(color)

    companion object {
        /** "#" and the letters, digits and "_" after it. */
        private val HASHTAG = Regex("#[\\p{L}\\p{N}_]+")
    }
}
