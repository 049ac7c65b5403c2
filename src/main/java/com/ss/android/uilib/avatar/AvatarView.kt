/*
 * Avatar layout that inflates avatar_layout into itself and keeps its level_icon square, sized
 * from the avatar's own width. Every setLayoutParams call runs the new width through AvatarSizes
 * before the params are applied. setAvatarPadding can add a 2 dp inset to avatar_icon.
 */
package com.ss.android.uilib.avatar

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.article.master.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.page.SSLabelImageView
import com.ss.android.utils.DimensionUtils

class AvatarView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val padding: Int = DimensionUtils.dpToPx(
        2,
        context
    ).toInt()

    init {
        inflate(context, R.layout.avatar_layout, this)
    }

    /**
     * Returns without changes when the icon has no ConstraintLayout params or already has this
     * width, so repeated calls with the same size never reassign layoutParams or request another
     * layout.
     */
    private fun setIconSize(width: Int) {
        val levelIcon = findViewById<SSImageView>(R.id.level_icon)
        val layoutParams = levelIcon.layoutParams ?: return
        val constraintLayoutParams = layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (constraintLayoutParams.width == width) {
            return
        }
        constraintLayoutParams.width = width
        constraintLayoutParams.height = width
        levelIcon.layoutParams = constraintLayoutParams
    }

    fun setAvatarPadding(setPadding: Boolean) {
        if (setPadding) {
            findViewById<SSLabelImageView>(R.id.avatar_icon).setPadding(padding)
            findViewById<SSLabelImageView>(R.id.avatar_icon).refresh()
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // A MATCH_PARENT or WRAP_CONTENT width is negative, so it maps to the smallest icon size;
        // null params skip the resize.
        params?.width?.let { setIconSize(AvatarSizes.getAvatarIconSize(context, it).toInt()) }
        super.setLayoutParams(params)
    }
}
