package com.ss.android.application.article.share.dialog;

import com.ss.android.application.article.share.ShareActionDialog;

/**
 * Adjusts a share panel once its actions are set up (its bottom button, for one).
 */
public interface DialogBinder {
    void bindDialog(ShareActionDialog dialog);
}
