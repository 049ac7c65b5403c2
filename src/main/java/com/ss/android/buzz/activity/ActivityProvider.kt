/*
 * Declares a contract for any object that can return an Activity instance.
 */
package com.ss.android.buzz.activity

import android.app.Activity

interface ActivityProvider {
    fun getActivity(): Activity
}
