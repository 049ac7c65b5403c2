/*
 * Tests PlatformBindHelper's item refresh and its repeat-bind check. setUp resets the bound and
 * selected flags on both platform objects, which keep state between tests, then stores a login
 * listing one platform and rebuilds the account. The refresh test prepares the helper in the order
 * its own comment gives, hands it two hand-built items and a grey filter, and calls refreshItems.
 * It expects one onComplete call, only the bound chosen platform selected, both names filled, only
 * the unbound icon greyed and both indicators hidden. The second test varies request code, result
 * code and the extra.
 */
package com.ss.android.application.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.social.account.business.model.LoginResult
import com.ss.android.article.master.R
import com.ss.android.coremodel.Platform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlatformBindHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signInWithFacebookBound() {
        // The platform values keep their flags between tests, so both are reset before the stored
        // login decides which one is bound.
        for (platform in listOf(Platform.PLATFORM_A, Platform.PLATFORM_B)) {
            platform.bound = false
            platform.selected = false
            platform.selectedInDualMode = false
        }
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear()
            .putBoolean("is_login", true).putLong("user_id", 42).putString("user_name", "Sam Reader")
            .putString("platforms", "facebook").commit()
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // Touches the new instance at once, so it is built from the preferences just written
        // before the helper loads accounts.
        SpipeData.getInstance().isLoggedIn()
    }

    /** A share-platform item as the comment dialog's account row has it: icon, indicator, name. */
    private fun item(context: Context, index: Int) = LinearLayout(context).apply {
        // Each item is tagged with its position in the list of share platforms.
        tag = index
        addView(ImageView(context).apply { id = R.id.ss_icon })
        addView(ImageView(context).apply { id = R.id.ss_indicator })
        addView(TextView(context).apply { id = R.id.name })
    }

    @Test
    fun theBoundChosenAccountShowsItsIconAndTheOtherIsGreyed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Saturation 0 gives a greyscale filter. Later the test checks that this exact object is
        // on the unbound icon, so identity matters, not only equality.
        val grey = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        var completed = 0
        // As CommentWriteDialog does: multi-select, load the accounts, then take the account
        // manager's share platforms.
        val helper = PlatformBindHelper().apply {
            setMultiSelect(true)
            loadAccounts()
        }
        // Items pair with share platforms by position: index 0 is the bound platform and index 1
        // the unbound one.
        assertEquals(listOf("facebook", "twitter"), helper.accountManager.getSharePlatforms(false).map { it.name })
        val items = listOf(item(activity, 0), item(activity, 1))
        helper.context = activity
        helper.itemViews = ArrayList<View>(items)
        // Chooses the bound first platform, so it is selected and the second is not.
        helper.accountId = "facebook"
        helper.tintEnabled = true
        helper.tintFilter = grey
        helper.listener = object : PlatformBindHelper.BindListener {
            override fun onComplete() {
                completed++
            }

            override fun onLoginResult(success: Boolean, extra: Int, result: LoginResult?) {}
        }

        helper.refreshItems()

        // One completion call for the whole refresh of two items, not one per item.
        assertEquals(1, completed)
        assertTrue(Platform.PLATFORM_A.selected)
        assertFalse(Platform.PLATFORM_B.selected)
        val names = items.map { it.findViewById<TextView>(R.id.name).text.toString() }
        assertEquals(listOf("Facebook", "Twitter"), names)
        // Facebook is bound and chosen: its own icon. Twitter is not bound: the greyed icon.
        assertNull(items[0].findViewById<ImageView>(R.id.ss_icon).drawable.colorFilter)
        assertSame(grey, items[1].findViewById<ImageView>(R.id.ss_icon).drawable.colorFilter)
        // Both indicators are INVISIBLE rather than GONE, whether or not their platform is
        // selected.
        assertTrue(items.all { it.findViewById<ImageView>(R.id.ss_indicator).visibility == View.INVISIBLE })
    }

    @Test
    fun onlyAFailedBindRequestWithTheRepeatFlagIsARepeatBind() {
        val repeat = Intent().putExtra("repeat_bind_error", true)
        // Only request code 1001 with RESULT_CANCELED and the flag set counts; each of the next
        // three lines changes one of the three and gets false.
        assertTrue(PlatformBindHelper.isRepeatBindError(1001, Activity.RESULT_CANCELED, repeat))
        assertFalse(PlatformBindHelper.isRepeatBindError(1001, Activity.RESULT_OK, repeat))
        assertFalse(PlatformBindHelper.isRepeatBindError(1001, Activity.RESULT_CANCELED, Intent()))
        assertFalse(PlatformBindHelper.isRepeatBindError(1002, Activity.RESULT_CANCELED, repeat))
    }
}
