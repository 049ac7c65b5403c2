package com.ss.android.application.app.opinions.detail

/** The body of an opinion's page (one of the detail fragments), which may take the back press. */
interface OpinionDetailPresenter {
    /** True when the body took the back press itself, so the page stays. */
    fun handleBackPressed(): Boolean
}
