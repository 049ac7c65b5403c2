package com.ss.android.application.article.share;

import android.widget.ImageView;

import com.ss.android.detailaction.ShareAction;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * Draws a share button: the action's icon on its background, padding dp in from each side.
 */
public final class ShareButtonBinder {
    private ShareButtonBinder() {
    }

    public static void bindIcon(ImageView view, ShareAction action, int padding) {
        int pixels = (int) ViewUtils.dpToPx(view.getContext(), padding);
        view.setPadding(pixels, pixels, pixels, pixels);
        view.setImageResource(action.getIconResId());
        view.setBackgroundResource(action.getBackgroundResId());
    }
}
