/*
 * Binds an article's display tag into a tag row inside a feed item view: an optional icon,
 * coloured text and an optional suffix. bindView looks up the row's child views once for each root
 * view, so it has to run before bind. bind then hides the whole container when the article has no
 * tag, or fills it and shows it. Colour strings are parsed with Color.parseColor and fall back to
 * a resource colour when they are empty or invalid.
 */
package com.ss.android.application.article.feed.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.ss.android.application.article.article.Article
import com.ss.android.article.master.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class DisplayTagBinder {

    private var container: LinearLayout? = null
    private var icon: SSImageView? = null
    private var desc: SSTextView? = null
    private var descSuffix: SSTextView? = null
    private var boundView: View? = null

    fun bindView(view: View?) {
        // Binding the same root again does nothing, so the findViewById lookups run only when the
        // root changes; a null view clears every cached reference.
        if (boundView == view) {
            return
        }

        container = view?.findViewById(R.id.display_tag_container)
        icon = view?.findViewById(R.id.display_tag_icon)
        desc = view?.findViewById(R.id.display_tag_desc)
        descSuffix = view?.findViewById(R.id.display_tag_desc_suffix)

        boundView = view
    }

    fun bind(article: Article?) {
        val displayTag = article?.displayTag

        if (displayTag != null) {
            bindDisplayTag(article)
            ViewUtils.setViewVisibility(container, View.VISIBLE)
        } else {
            ViewUtils.setViewVisibility(container, View.GONE)
        }
    }

    /**
     * [text] [separator][suffix]
     */
    @SuppressLint("SetTextI18n")
    private fun bindDisplayTag(article: Article?) {
        // Returns quietly if bindView was never called or found no container.
        val displayTag = article?.displayTag ?: return
        val container = container ?: return
        val context = container.context ?: return

        if (!TextUtils.isEmpty(displayTag.iconUrl)) {
            icon?.loaderView?.loadFromUrl(displayTag.iconUrl)
        }

        val text = displayTag.text
        // With no text, the colour and suffix steps are skipped.
        if (text.isNullOrEmpty()) {
            return
        }

        desc?.text = text

        val textColor = displayTag.textColor
        if (textColor.isNullOrEmpty()) {
            desc?.setTextColor(context.resources.getColor(R.color.C3_test))
        } else {
            try {
                // parseColor throws on an unknown or malformed string, for example "red1", and the
                // catch then uses the default colour.
                desc?.setTextColor(Color.parseColor(textColor))
            } catch (e: Throwable) {
                desc?.setTextColor(context.resources.getColor(R.color.C3_test))
            }
        }

        val suffix = displayTag.suffix
        if (suffix.isNullOrEmpty()) {
            // An empty suffix hides the suffix view, so a suffix from an earlier binding does not
            // show.
            ViewUtils.setViewVisibility(descSuffix, View.GONE)
            return
        } else {
            ViewUtils.setViewVisibility(descSuffix, View.VISIBLE)
        }

        val separator = displayTag.separator
        // Without a separator, the suffix is joined with a middle dot, so suffix "2h" gives " ·
        // 2h"; otherwise the separator is put in front exactly as given.
        descSuffix?.text = if (separator.isNullOrEmpty()) {
            " · $suffix"
        } else {
            "$separator$suffix"
        }

        val suffixColor = displayTag.suffixColor
        if (suffixColor.isNullOrEmpty()) {
            descSuffix?.setTextColor(context.resources.getColor(R.color.C3_test))
        } else {
            try {
                descSuffix?.setTextColor(Color.parseColor(suffixColor))
            } catch (e: Throwable) {
                descSuffix?.setTextColor(context.resources.getColor(R.color.C3_test))
            }
        }
    }
}
