package com.ss.android.uilib

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ss.android.article.master.R
import com.ss.android.uilib.avatar.AvatarView
import com.ss.android.uilib.base.TranslationTextView
import com.ss.android.utils.DimensionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The uilib views that no page uses yet: AvatarView and TranslationTextView. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class UilibViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun dp(value: Int) = DimensionUtils.dpToPx(value, context).toInt()

    private fun AvatarView.levelIconSize(): Pair<Int, Int> =
        findViewById<View>(R.id.level_icon).layoutParams.let { it.width to it.height }

    @Test
    fun theLevelIconFollowsTheAvatarWidth() {
        val avatar = AvatarView(context)
        FrameLayout(context).addView(avatar, ViewGroup.LayoutParams(dp(72), dp(72)))
        assertEquals(dp(20) to dp(20), avatar.levelIconSize())

        avatar.layoutParams = ViewGroup.LayoutParams(dp(56), dp(56))
        assertEquals(dp(18) to dp(18), avatar.levelIconSize())
        avatar.layoutParams = ViewGroup.LayoutParams(dp(40), dp(40))
        assertEquals(dp(16) to dp(16), avatar.levelIconSize())
        avatar.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(40))
        assertEquals(dp(10) to dp(10), avatar.levelIconSize())
    }

    @Test
    fun avatarPaddingIsTwoDpAndFalseLeavesItInPlace() {
        val avatar = AvatarView(context)
        val icon = avatar.findViewById<View>(R.id.avatar_icon)
        avatar.setAvatarPadding(false)
        assertEquals(0, icon.paddingLeft)

        avatar.setAvatarPadding(true)
        assertEquals(listOf(dp(2), dp(2), dp(2), dp(2)), listOf(icon.paddingLeft, icon.paddingTop, icon.paddingRight, icon.paddingBottom))
        avatar.setAvatarPadding(false)
        assertEquals(dp(2), icon.paddingLeft)
    }

    @Test
    fun aTranslationTextViewWithoutATranslatorFromTheRegistryShowsItsTextAndTranslatesNothing() {
        // The registry's WebWidgetHook is the no-op one, which makes no translator for a view.
        val view = TranslationTextView(context)
        view.setContentText("Hola")
        view.setTranslationEnable(true)
        view.setTranslated(true)

        assertEquals("Hola", view.getContentText().toString())
        assertFalse(view.translateText("en"))
    }
}
