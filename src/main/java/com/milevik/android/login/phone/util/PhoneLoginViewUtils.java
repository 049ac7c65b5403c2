package com.milevik.android.login.phone.util;

import android.view.View;

/**
 * View helpers of the phone sign-in widgets.
 */
public class PhoneLoginViewUtils {
    /** Sets the visibility of view, when there is one. */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
