package com.ss.android.application.article.share;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.core.AppData;

/**
 * Takes the results that share screens hand back to a page. The share screen (ShareProxyActivity)
 * takes the result of the app it shares to itself, so none reaches the page: a page's results are
 * its own and are left to it.
 */
public class ShareActivityHelper {
    public ShareActivityHelper(Context context, Fragment host, AppData appData, boolean fromDetail) {
    }

    /** Whether the result of requestCode was a share's, and so handled here. */
    public boolean handleActivityResult(int requestCode) {
        return false;
    }
}
