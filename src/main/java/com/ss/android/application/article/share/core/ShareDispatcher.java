package com.ss.android.application.article.share.core;

import android.content.Intent;

import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;

/**
 * A share handler as ShareManager sees it: it sends the share intent that ShareManager made ready
 * (with the kind of content, a request code or the summary), and hears how the making went.
 */
public interface ShareDispatcher {
    void sendIntent(Intent intent);

    /** @param type the kind of content that goes ("text", "image", "video", "apk") */
    void sendIntentWithType(Intent intent, String type);

    void sendIntentWithCode(Intent intent, int code);

    void sendIntentForSummary(Intent intent, IShareSummary shareSummary);

    /** Making the share ready failed: the listener hears the error and the share ends. */
    void notifyShareError(Intent sysIntent, ShareListener listener, ShareException e, IShareSummary summary);

    void onShareSuccess(IShareSummary shareSummary, ShareListener listener);

    /** The share is ready (send the intent) or, with success false, failed with the error given. */
    void onShareResult(boolean success, Intent intent, String error);
}
