package com.ss.android.uilib.utils;

import android.text.TextUtils;

import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.uilib.base.ShiningView;

/**
 * Shows an account's verification on its badge.
 */
public class ShiningViewUtils {
    /** The badge shows when the author has an auth type. */
    public static void bindVerifyInfo(ShiningView view, AuthorVerifyInfo info) {
        showVerify(view, info != null ? info.auth_type : null);
    }

    /** The badge shows when verify (the account's auth type) is set. */
    public static void showVerify(ShiningView view, String verify) {
        if (view != null) {
            view.setVerified(!TextUtils.isEmpty(verify));
        }
    }

    /** The badge shows when the source shines. */
    public static void setShiningState(ShiningView view, boolean shining) {
        if (view != null) {
            view.setVerified(shining);
        }
    }
}
