package com.ss.android.application.article.sharepanel;

import android.content.Intent;

/** The share panel's results for the page that opened it. */
public class SharePanel {
    /** The request code with which the panel asks the page to show the dislike reasons again. */
    public static final int REQUEST_DISLIKE = 113;

    /** Hears what the user chose in the panel beyond sharing. */
    public interface ResultListener {
        void onResult(int requestCode, Intent data);

        /** The user shielded the item of the "group_id" extra. */
        void onShield(Intent data);
    }
}
