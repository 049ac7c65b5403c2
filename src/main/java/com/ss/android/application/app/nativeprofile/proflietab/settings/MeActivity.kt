/*
 * Hosts a NativeProfileFragment in a slide-back activity, passing the launching intent's extras
 * plus an is_from_me_tab flag as the fragment's arguments, while a back view closes the page.
 */
package com.ss.android.application.app.nativeprofile.proflietab.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ss.android.application.app.nativeprofile.NativeProfileFragment
import com.ss.android.article.master.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity

class MeActivity : AbsSlideBackActivity() {

  companion object

  private var backButtonView: View? = null
  override fun onCreate(savedState: android.os.Bundle?) {
    super.onCreate(savedState)
    initViews()
    val fragment = NativeProfileFragment()
    // With no extras, a new empty Bundle is used so the flag is still set.
    val bundle = intent?.extras ?: Bundle()
    bundle.putBoolean("is_from_me_tab", true)
    fragment.arguments = bundle
    supportFragmentManager.beginTransaction()
        .replace(R.id.native_profile_layout, fragment).commit()
  }

  private fun initViews() {
        backButtonView = findViewById(R.id.profile_back)
    backButtonView?.setOnClickListener { finish() }
  }

  override fun getLayoutResId() = R.layout.me_activity

  public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // this result code asks the page to close
    if (resultCode == 3290) {
      finish()
    }
    // super still runs after finish(), so the result is passed on as usual, for example to hosted
    // fragments.
    super.onActivityResult(requestCode, resultCode, data)
  }
}
