/*
 * A ShareCallback that hands the actual sharing to the ShareManager singleton and chooses the
 * manager method from what kind of content the summary describes. An optional EventParamHelper
 * session is passed through to the manager for statistics. It is null when the no-argument
 * constructor is used. Activity results and preparation are ignored, so this handler does not
 * report a result back through the listener.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.application.article.share.core.ShareManager;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareConfig;
import com.ss.android.share.ShareListener;

public class StatisticShareHandler extends ShareCallback {
    /**
     * Statistics session forwarded on every share call. It may be null.
     */
    private EventParamHelper statisticsSession;

    public StatisticShareHandler() {
    }

    public StatisticShareHandler(EventParamHelper session) {
        this.statisticsSession = session;
    }

    @Override
    boolean doShare(Activity activity, IShareSummary shareSummary, ShareListener listener) {
        // Reports success as soon as the request is handed over, whatever happens to the share
        // afterwards.
        shareByType(activity, shareSummary, this.statisticsSession);
        return true;
    }

    @Override
    void onActivityResult(Activity activity, IShareSummary shareSummary, ShareListener listener, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPrepare(Context context, ShareConfig shareConfig, IShareSummary shareSummery) {
    }

    private void shareByType(Activity activity, IShareSummary actionModel, EventParamHelper session) {
        // Video articles and local videos both take the flag path, but the flag is isLocalVideo. A
        // video article that is not a local video therefore passes false.
        if (actionModel.isVideoArticle() || actionModel.isLocalVideo()) {
            shareWithFlag(actionModel, activity, actionModel.isLocalVideo(), session);
        } else {
            shareWithContentType(actionModel, activity, actionModel.getImageUrl(), session);
        }
    }

    public void shareWithFlag(IShareSummary actionModel, Activity activity, boolean isVideo, EventParamHelper session) {
        // Passes this handler to the manager as the callback, unlike shareWithContentType.
        ShareManager.getInstance().shareWithFlag(actionModel, activity, isVideo, session, this);
    }

    public void shareWithContentType(IShareSummary shareSummary, Activity activity, String imgUrl, EventParamHelper session) {
        ShareManager.getInstance().shareWithContentType(shareSummary, activity, imgUrl, session);
    }

    public void prepareShare(Activity activity) {
        ShareManager.getInstance().prepareShare(activity);
    }

    /**
     * Unconditional, so this handler is offered in every case.
     */
    public static boolean isSupported() {
        return true;
    }
}
