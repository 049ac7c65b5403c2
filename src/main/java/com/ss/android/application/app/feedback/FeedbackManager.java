package com.ss.android.application.app.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.framework.config.ApiConstants;

/**
 * Opens the help and feedback pages. The page opens in the in-app browser, at the FAQ entry the
 * bundle's "anchor" names, with the bundle's values as extras.
 */
public class FeedbackManager {
    static final String FAQ_PATH = "/feedback/faq/";

    private static final FeedbackManager INSTANCE = new FeedbackManager();

    public static FeedbackManager getInstance() {
        return INSTANCE;
    }

    public void openFeedback(Activity activity, Bundle bundle) {
        String url = ApiConstants.toAbsoluteUrl(FAQ_PATH);
        String anchor = bundle.getString("anchor");
        if (anchor != null && anchor.length() > 0) {
            url = url + "#" + anchor;
        }
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
