/*
 * Inflates its own layout into itself as a horizontal, vertically centred row, and finds the back,
 * title, follow, share and more views once in init. Setters change the title text and show or hide
 * the back, follow and share buttons, and one listener hears the clicks.
 */
package com.ss.android.application.app.nativeprofile.proflietab

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.article.master.R

/** The profile page's title bar: back, the user's name, follow, share and "more". */
class ProfileTabTitleLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val backView: View
    private val titleView: TextView
    private val followView: View
    private val shareView: View
    private val moreView: View

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Passing this as the root attaches the inflated views to this layout, so the findViewById
        // calls below can find them. If an id is missing, findViewById returns null, and assigning
        // it to a non-null property throws.
        inflate(context, R.layout.profile_tab_title_layout, this)
        backView = findViewById(R.id.profile_back)
        titleView = findViewById(R.id.profile_title_text)
        followView = findViewById(R.id.profile_title_follow)
        shareView = findViewById(R.id.profile_share_layout)
        moreView = findViewById(R.id.profile_more_layout)
    }

    fun setText(text: CharSequence?) {
        titleView.text = text
    }

    fun setBackVisible(visible: Boolean) {
        // GONE, not INVISIBLE, so a hidden button gives its space to the title.
        backView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The follow view gets no click listener here, only its visibility.
     */
    fun setFollowVisible(visible: Boolean) {
        followView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setShareVisible(visible: Boolean) {
        shareView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** listener hears taps on back, share and "more". */
    fun setClickListener(listener: View.OnClickListener?) {
        backView.setOnClickListener(listener)
        shareView.setOnClickListener(listener)
        moreView.setOnClickListener(listener)
    }
}
