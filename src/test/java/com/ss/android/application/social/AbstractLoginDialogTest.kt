package com.ss.android.application.social

import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ss.android.framework.statistic.params.EventParamHelper
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AbstractLoginDialogTest {

    private class PhoneLoginDialog(val activity: FragmentActivity? = null) : AbstractLoginDialog() {
        override fun createDialog(activity: FragmentActivity, helper: EventParamHelper, previewPage: String) =
            PhoneLoginDialog(activity)

        override fun onDismiss(dialog: DialogInterface?) {}

        override fun onClick(v: View?) {}

        override fun onLoginResult(success: Boolean, extra: Int, result: com.ss.android.application.social.account.business.model.LoginResult?) {}
    }

    @Test
    fun aContextlessDialogMakesTheDialogsForAnActivity() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val made = PhoneLoginDialog().createDialog(activity, EventParamHelper("feed"), "feed") as PhoneLoginDialog
        assertSame(activity, made.activity)
    }
}
