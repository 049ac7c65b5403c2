package com.ss.android.application.article.local

import android.app.Activity

/**
 * The pages of the local (city) module that other parts open: the change-city screen.
 */
object LocalPages {
    @JvmStatic
    val changeCityActivityClass: Class<out Activity> = ChangeCityActivity::class.java
}
