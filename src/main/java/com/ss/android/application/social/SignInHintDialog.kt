package com.ss.android.application.social

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/**
 * The dialog that asks the user to sign in; a SignInDialogBuilder makes it.
 */
abstract class SignInHintDialog(context: Context, themeResId: Int) : AppCompatDialog(context, themeResId)
