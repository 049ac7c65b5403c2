package com.ss.android.application.app.mainpage

import android.view.ViewGroup

/**
 * A page that lends its root view to the parts it hosts, for views they lay over the page.
 */
interface RootViewHost {
    fun getRootViewGroup(): ViewGroup
}
