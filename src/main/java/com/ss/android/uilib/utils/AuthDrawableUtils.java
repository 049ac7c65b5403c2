package com.ss.android.uilib.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

import com.ss.android.article.master.R;

/**
 * The badge drawn beside the name of a verified account.
 */
public class AuthDrawableUtils {
    /** The badge of the auth type at that size, or null for an account without one. */
    public static Drawable getAuthDrawable(Resources resources, String authType, int width, int height) {
        if (TextUtils.isEmpty(authType)) {
            return null;
        }
        Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.opinion_verified_badge, null);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        return drawable;
    }
}
