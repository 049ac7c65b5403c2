/*
 * Abstracts how a browser fragment is created from an argument bundle.
 */
package com.ss.android.buzz.browser2

import android.os.Bundle
import androidx.fragment.app.Fragment

interface BrowserFragmentProvider {

    fun createFragment (args: Bundle): Fragment

}
