/*
 * Hands out builders from an injected Provider after attaching the caller's context; provider must
 * be assigned first.
 */
package com.ss.android.application.social

import android.content.Context
import javax.inject.Provider

object SignInDialogProvider {

    @JvmStatic
    lateinit var provider: Provider<SignInDialogBuilder>

    @JvmStatic
    fun provideBuilder(context: Context): SignInDialogBuilder {
        val builder = provider.get()
        builder.context = context
        return builder
    }
}
