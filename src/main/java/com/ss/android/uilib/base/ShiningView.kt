package com.ss.android.uilib.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.ss.android.article.master.R

/**
 * The badge beside a verified account's name; hidden for accounts that are not verified.
 */
class ShiningView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        setImageResource(R.drawable.opinion_verified_badge)
    }

    /** Shows the badge for a verified account, hides it otherwise. */
    fun setVerified(verified: Boolean) {
        visibility = if (verified) View.VISIBLE else View.GONE
    }
}
