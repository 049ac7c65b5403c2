/*
 * Base for fluent sign-in dialog builders: each setter stores a value and returns the same builder
 * so calls can chain, and subclasses turn the stored fields into a SignInHintDialog in build.
 * SignInDialogProvider sets context, and reading it before then throws
 * UninitializedPropertyAccessException.
 */
package com.ss.android.application.social

import android.content.Context
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper

abstract class SignInDialogBuilder {

    /**
     * JvmField exposes these protected values to subclasses as plain fields without accessors.
     */
    @JvmField
    protected var loginFrom: String? = null

    @JvmField
    protected var alertLabel: String? = null

    private var showAlert: Boolean = false

    @JvmField
    protected var statisticHelper: EventParamHelper = EventParamHelper(SignInHintDialog::class.java.name)

    private val maxCount: Int = 1

    lateinit var context: Context

    @JvmField
    protected var themeResId: Int = R.style.detail_more_dlg

    @JvmField
    protected var priority: Int = -1

    fun setStatisticHelper(statisticHelper: EventParamHelper): SignInDialogBuilder {
        this.statisticHelper = statisticHelper
        return this
    }

    fun setLoginFrom(loginFrom: String): SignInDialogBuilder {
        this.loginFrom = loginFrom
        return this
    }

    fun setAlertLabel(alertLabel: String): SignInDialogBuilder {
        this.alertLabel = alertLabel
        return this
    }

    fun setShowAlert(showAlert: Boolean): SignInDialogBuilder {
        this.showAlert = showAlert
        return this
    }

    abstract fun build(): SignInHintDialog
}
