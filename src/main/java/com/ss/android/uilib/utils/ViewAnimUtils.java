package com.ss.android.uilib.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animators of views shared by the UI library.
 */
public class ViewAnimUtils {

    /** Moves view vertically from one offset to another (px); null without a view. */
    public static ObjectAnimator ofTranslationY(View view, int from, int to) {
        if (view == null) {
            return null;
        }
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
    }
}
