/*
 * Fills the views of one sign-in platform row from the platform's key, through a single shared
 * instance. Names come from string resources chosen by key, and the full name puts the display
 * name into the signin_platform_full_name string. Every platform gets the same icon drawable, and
 * the key itself serves as the content description of both the row and the icon.
 */
package com.ss.android.application.social.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.master.R;

/**
 * How a sign-in platform looks on the sign-in panel: its icon, its short and full names.
 */
public class PlatformViewStyler {
    private static final PlatformViewStyler INSTANCE = new PlatformViewStyler();

    public static PlatformViewStyler getInstance() {
        return INSTANCE;
    }

    /** The platform's display name ("phone" gives "Phone"), or its key for one without a name. */
    private static String displayName(TextView view, String platform) {
        // platform must not be null, because a switch on a null String throws
        // NullPointerException. A key that is not listed, such as "other", is shown as it is.
        switch (platform) {
            case "phone":
                return view.getContext().getString(R.string.platform_mobile);
            case "google":
                return view.getContext().getString(R.string.platform_google);
            case "twitter":
                return view.getContext().getString(R.string.platform_twitter);
            case "facebook":
                return view.getContext().getString(R.string.platform_facebook);
            case "line":
                return view.getContext().getString(R.string.platform_line);
            case "kakaotalk":
                return view.getContext().getString(R.string.platform_kakaotalk);
            case "email":
                return view.getContext().getString(R.string.platform_email);
            default:
                return platform;
        }
    }

    public void styleItem(View itemView, String platform) {
        // Accessibility services read the raw key here, not the display name.
        itemView.setContentDescription(platform);
    }

    public void setIcon(ImageView icon, String platform) {
        icon.setImageResource(R.drawable.signin_platform_icon);
    }

    public void styleIcon(ImageView icon, String platform) {
        icon.setContentDescription(platform);
    }

    public void setName(TextView name, String platform) {
        name.setText(displayName(name, platform));
    }

    public void setFullName(TextView name, String platform) {
        name.setText(name.getContext().getString(R.string.signin_platform_full_name,
                displayName(name, platform)));
    }

    /**
     * Does nothing, so a name keeps whatever style its layout gives it.
     */
    public void styleName(TextView name, String platform) {
    }
}
