package com.ss.android.uilib.dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import com.ss.android.framework.AppInit;

/**
 * Base of the app's dialogs. A dialog made without a context (one that only serves to create the
 * real dialogs) is bound to the application context; such a dialog cannot be shown.
 */
public class BaseDialog extends AppCompatDialog {
    public BaseDialog(Context context, int theme) {
        super(context != null ? context : AppInit.appContext, theme);
    }
}
