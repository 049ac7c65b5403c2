package com.ss.android.uilib.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ss.android.article.master.R;

/** The badges shown next to the names of verified authors. */
public class UserTypeDrawableUtils {
    /**
     * The badge for authType, with its bounds set to width x height, or null when the author is
     * not verified (no auth type).
     */
    public static Drawable getAuthDrawable(Resources resources, String authType, int width, int height) {
        if (TextUtils.isEmpty(authType)) {
            return null;
        }
        Drawable drawable = resources.getDrawable(R.drawable.opinion_verified_badge);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
