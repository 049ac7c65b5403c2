package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.article.share.core.ShareDispatcher;
import com.ss.android.application.article.share.core.ShareManager;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareConfig;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;
import com.ss.android.utils.file.AppFileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the share handlers that ShareProxyActivity runs: one share channel each. doShare starts
 * the share from the proxy screen, onActivityResult hears the other app's answer. It keeps the
 * share's statistics parameters and the state of the share in progress.
 */
public abstract class ShareCallback {
    /** The parameters ShareSettings.prepare may add to for this share. */
    protected final Map<String, Object> shareParams = new HashMap<>();
    /** Whether the share's result has been handled. */
    protected boolean shareHandled;
    protected String shareSource;
    protected String shareScene;
    /** The text the share sends. */
    protected String shareText;

    private EventParamHelper eventParamHelper = new EventParamHelper();

    /** Starts the share of the summary; false when it could not start. */
    abstract boolean doShare(Activity activity, IShareSummary summary, ShareListener listener);

    abstract void onActivityResult(Activity activity, IShareSummary summary, ShareListener listener,
                                   int requestCode, int resultCode, Intent data);

    public abstract void onPrepare(Context context, ShareConfig shareConfig, IShareSummary summary);

    /** The channel's name, as the share's events name it. */
    protected String getShareChannel() {
        return null;
    }

    /** The share's statistics parameters (those of the page it started from). */
    public EventParamHelper getEventParamHelper() {
        return eventParamHelper;
    }

    public void setEventParamHelper(EventParamHelper helper) {
        if (helper != null) {
            eventParamHelper = helper;
        }
    }

    /**
     * Sends the summary's video: a local video (or the downloaded file) goes as the stream of the
     * intent; a video with no file yet goes as its text and link.
     */
    protected void shareVideo(Intent intent, IShareSummary summary, Activity activity, boolean isLocalVideo,
                              ShareListener listener, ShareDispatcher dispatcher) {
        Uri video = summary.getMediaUri();
        if (video == null && !TextUtils.isEmpty(summary.getLocalFileName())) {
            File file = new File(summary.getLocalFileName());
            if (file.exists()) {
                video = AppFileProvider.getUriForFile(activity, file);
            }
        }
        if (video == null) {
            if (isLocalVideo) {
                dispatcher.notifyShareError(intent, listener, new ShareException(summary.getSharePlatform(),
                        ShareException.NO_VIDEO_SHARE_DOWNLOAD_URL, "local video not found"), summary);
                return;
            }
            intent.setType("text/*");
            ShareManager.getInstance().dispatch(intent, summary, activity, dispatcher, "video_not_downloaded");
            return;
        }
        intent.putExtra(Intent.EXTRA_STREAM, video);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        dispatcher.sendIntentWithType(intent, "video");
    }
}
