/*
 * Builds and launches a SEND intent aimed at the com.whatsapp package. doShare stores the
 * listener, summary and activity, then chooses a MIME type and content mode from the summary. It
 * shortens the share URL and continues in launchShare whether or not shortening succeeds.
 * launchShare either dispatches the intent through ShareManager directly or first asks for a
 * permission for media shares. ShareManager calls back through the ShareDispatcher methods, which
 * queue the intent on mainHandler, and handleMessage starts it with request code 333.
 * onActivityResult matches that same code to report success, cancel or error. Error paths report
 * to ShareManager, show a toast and finish the activity.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.i18n.registry.ComponentRegistry;
import com.ss.android.application.app.permission.AppPermissionHelper;
import com.ss.android.application.article.share.core.ShareDispatcher;
import com.ss.android.application.article.share.core.ShareManager;
import com.ss.android.application.article.share.core.ShareTypeUtils;
import com.ss.android.application.article.share.core.ShortUrlCallback;
import com.ss.android.application.article.share.core.ShortUrlService;
import com.ss.android.article.master.R;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareConfig;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareExceptionType;
import com.ss.android.share.ShareListener;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WhatsappShareHandler extends ShareCallback implements ShareDispatcher {
    public static final String LOG_TAG = "af";
    /**
     * Set by doShare. finishActivity and handleMessage rely on it.
     */
    protected WeakReference<Activity> activityRef;
    /**
     * Listener and summary from the latest doShare call, read later when a queued intent is
     * started.
     */
    ShareListener shareListener;
    IShareSummary shareSummary;
    /**
     * Guide shown after launch when the summary asks for it, and dismissed when the result for
     * request 333 arrives.
     */
    ShareHandler pendingShare;
    // Starts the queued share intent on the main thread
    private Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Until doShare has run there is no activity, so queued messages are dropped.
            if (activityRef == null) {
                return false;
            }
            if (activityRef != null) {
                Activity activity = activityRef.get();
                Object obj = msg.obj;
                // Messages whose obj is not an Intent are ignored.
                if (activity != null && obj instanceof Intent) {
                    try {
                        if (shareListener != null && shareSummary != null) {
                            getEventParamHelper().put("share_trace", shareSummary.getShareTrace());
                            shareListener.onShareLaunched(shareSummary);
                        }
                        // Request code 333 must match the check in onActivityResult, or the result
                        // is never reported.
                        activity.startActivityForResult((Intent) obj, 333);
                        if (shareSummary.shouldShowShareGuide()) {
                            // Failures while creating or showing the guide are swallowed so they
                            // do not undo the launch that already happened.
                            try {
                                pendingShare = ComponentRegistry.getOrThrow(ShareProvider2.class).createShareHandler(activity, shareSummary);
                                if (pendingShare != null) {
                                    pendingShare.show();
                                }
                            } catch (Exception e) {
                            }
                        }
                        return false;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        // Launch failures close the hosting activity.
                        finishActivity();
                    }
                }
            }
            return false;
        }
    });

    public static boolean isWhatsAppInstalled(Context context) {
        boolean z = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setPackage("com.whatsapp");
            intent.setType("image/*");
            if (packageManager.resolveActivity(intent, 0) != null) {
                z = true;
            }
            return z;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    protected String getShareChannel() {
        return "whatsapp";
    }

    @Override
    public boolean doShare(final Activity activity, final IShareSummary summary, final ShareListener listener) {
        int shortUrlOpt = 0;
        this.shareListener = listener;
        this.shareSummary = summary;
        this.activityRef = new WeakReference<>(activity);
        // Share type 2 skips URL shortening. It sends the summary's APK file URI as a stream right
        // away and records "apk" as the content type.
        if (summary.getShareType() == 2) {
            if (listener != null) {
                listener.onShareStart(summary);
            }
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/*");
            intent.setPackage("com.whatsapp");
            intent.putExtra("android.intent.extra.STREAM", summary.getApkFileUri());
            try {
                sendIntentWithType(intent, "apk");
                return true;
            } catch (Exception e) {
                if (listener != null) {
                    listener.onShareError(summary, new ShareException(summary.getSharePlatform(), ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
                }
                return false;
            }
        }
        try {
            // Preparation errors are only logged, and the share continues.
            ComponentRegistry.getOrThrow(ShareSettings.class).prepare(activity, summary, shareParams);
        } catch (Exception e2) {
            Logger.d(LOG_TAG, "", e2);
        }
        // Resets and records fields of the base callback for this share before the asynchronous
        // part begins.
        shareHandled = false;
        shareSource = summary.getShareSource();
        shareScene = summary.getShareScene();
        String type;
        if (summary.isVideoArticle()) {
            type = !isVideoShare(summary) ? "text/*" : "video/*";
        } else if (!summary.isVideoPost()) {
            if ((TextUtils.equals(summary.getImageUrl(), "NO_IMAGE_URL") && !summary.hasLocalImage()) || ShareTypeUtils.Companion.needsTextFallback(summary)) {
                type = "text/*";
            } else {
                type = ShareManager.getInstance().isImageShareEnabled() ? "image/*" : "text/*";
            }
        } else {
            type = "video/*";
        }
        if (!type.equals("video/*")) {
            if (type.equals("text/*")) {
                shortUrlOpt = 1;
            }
            summary.setContentMode(shortUrlOpt);
        } else if (isVideoShare(summary)) {
            summary.setContentMode(0);
        } else {
            summary.setContentMode(1);
        }
        if (shouldSaveMedia(summary)) {
            summary.setSaveMediaFlag(1);
        }
        Intent intent2 = createWhatsAppIntent(summary);
        final String type2 = type;
        intent2.setType(type2);
        final Intent intent3 = intent2;
        // Computed now, before shortening, and captured for the callback together with the intent
        // and type.
        final boolean z = isMediaShare(summary);
        String baseUrl = ShareManager.getInstance().getBaseUrl(summary.getShareUrl());
        // Joins the base URL and the summary's query with '?' and trims the result, so base b and
        // query q give "b?q".
        baseUrl = (baseUrl + '?' + summary.getUrlQuery()).trim();
        try {
            // Both outcomes continue in launchShare, with a null short URL on failure. If the
            // service itself throws, nothing is launched, but doShare still returns true.
            ComponentRegistry.getOrThrow(ShortUrlService.class).shorten(activity, baseUrl, new ShortUrlCallback() {
                @Override
                public void onSuccess(String str) {
                    WhatsappShareHandler.this.launchShare(activity, summary, intent3, listener, z, type2, str);
                }

                @Override
                public void onFailure() {
                    WhatsappShareHandler.this.launchShare(activity, summary, intent3, listener, z, type2, null);
                }
            }, false);
        } catch (Exception e22) {
        }
        return true;
    }

    protected boolean isMediaShare(IShareSummary shareSummary) {
        return (shareSummary.isVideoArticle() && isVideoShare(shareSummary)) || shareSummary.isVideoPost() || shareSummary.hasLocalImage() || ((!TextUtils.equals(shareSummary.getImageUrl(), "NO_IMAGE_URL") && ShareManager.getInstance().isImageShareEnabled()) || ShareTypeUtils.needsTextFallback(shareSummary));
    }

    protected Intent createWhatsAppIntent(IShareSummary shareSummary) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setPackage("com.whatsapp");
        return intent;
    }

    /**
     * The share text and short URL are written back into the summary before any branch, so later
     * dispatch and result handling see them.
     */
    public boolean launchShare(final Activity activity, final IShareSummary summary, final Intent whatsappIntent, final ShareListener listener, boolean isMediaShare, final String type, String shortUrl) {
        List<ResolveInfo> resInfo;
        String body = buildShareText(activity, summary, shortUrl);
        whatsappIntent.putExtra("android.intent.extra.TEXT", body);
        summary.setShareText(body);
        summary.setShareContent(body);
        summary.setShortUrl(shortUrl);
        if (getShareUri(summary) != null) {
            whatsappIntent.setData(getShareUri(summary));
        }
        // Video shares do not get onShareStart here. The permission-denied path sends it for them
        // before the error.
        if (!(listener == null || isVideoShare(summary))) {
            listener.onShareStart(summary);
        }
        try {
            // 65536 is PackageManager.MATCH_DEFAULT_ONLY. A lookup that throws counts the same as
            // no matching activity.
            resInfo = activity.getPackageManager().queryIntentActivities(whatsappIntent, 65536);
        } catch (Exception e) {
            resInfo = null;
        }
        if (resInfo == null || resInfo.isEmpty()) {
            if (listener != null) {
                listener.onShareError(summary, new ShareException(summary.getSharePlatform(), ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
            }
            return false;
        } else if ("text/*".equals(type) && !ShareTypeUtils.supportsMediaShare(summary)) {
            ShareManager.getInstance().dispatch(whatsappIntent, summary, activity, this, "default");
            return true;
        } else if (isMediaShare) {
            AppPermissionHelper.requestPermission(activity, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // After permission is granted, images go through shareViaHelper. Videos go
                    // through shareVideo only when they are video shares, and otherwise fall back
                    // to a text dispatch. Other types are dispatched only when the text fallback
                    // applies.
                    if (type.equals("image/*")) {
                        String imgUrl = summary.getImageUrl();
                        shareViaHelper(whatsappIntent, imgUrl, activity, summary, listener);
                    } else if (type.equals("video/*")) {
                        if (isVideoShare(summary)) {
                            WhatsappShareHandler.this.shareVideo(whatsappIntent, summary, activity, summary.isLocalVideo(), listener, WhatsappShareHandler.this);
                        } else {
                            whatsappIntent.setType("text/*");
                            ShareManager.getInstance().dispatch(whatsappIntent, summary, activity, WhatsappShareHandler.this, "unable_video_share_and_download");
                        }
                    } else if (ShareTypeUtils.needsTextFallback(summary)) {
                        ShareManager.getInstance().dispatch(whatsappIntent, summary, activity, listener, WhatsappShareHandler.this, WhatsappShareHandler.this, "default");
                    }
                }

                @Override
                public void onDenied(List<String> permissions) {
                    if (listener != null) {
                        if (isVideoShare(summary)) {
                            listener.onShareStart(summary);
                        }
                        // Denial reports a storage-permission error and closes the activity.
                        listener.onShareError(summary, new ShareException(summary.getSharePlatform(), ShareExceptionType.FAIL_GET_STORAGE_PERMISSION));
                    }
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }, new int[]{5});
            return true;
        } else {
            // Media checks failed and the type is not the plain-text case, so the intent is
            // dispatched without a permission request.
            ShareManager.getInstance().dispatch(whatsappIntent, summary, activity, this, "do_not_need_storage_permission");
            return true;
        }
    }

    /**
     * Stores the result in the inherited shareText field as well as returning it. For share type
     * 3, the custom text replaces the built text.
     */
    protected String buildShareText(Activity activity, IShareSummary summary, String shortUrl) {
        shareText = ShareManager.getInstance().buildShareText(activity, summary, shortUrl);
        if (summary.getShareType() == 3) {
            shareText = summary.getCustomShareText();
        }
        if (TextUtils.isEmpty(shareText)) {
            // If the text is empty, it falls back to the bracketed "more video" string resource
            // followed by the share URL.
            shareText = "[" + activity.getResources().getString(R.string.share_has_more_video) + "] " + summary.getShareUrl();
        }
        return shareText;
    }

    protected boolean isVideoShare(IShareSummary shareSummary) {
        return ShareManager.getInstance().isVideoSummary(shareSummary);
    }

    private boolean shouldSaveMedia(IShareSummary shareSummary) {
        return ShareManager.getInstance().shouldSaveMedia(shareSummary);
    }

    /**
     * Each sendIntent variant only queues the intent for handleMessage, so the launch happens on
     * mainHandler's thread.
     */
    @Override
    public void sendIntent(Intent intent) {
        Message message = this.mainHandler.obtainMessage();
        message.obj = intent;
        this.mainHandler.sendMessage(message);
    }

    @Override
    public void sendIntentWithType(Intent intent, String type) {
        // Records the actual content type in the event parameters before queuing the intent.
        getEventParamHelper().put("actual_share_content_type", type);
        Message message = this.mainHandler.obtainMessage();
        message.obj = intent;
        this.mainHandler.sendMessage(message);
    }

    @Override
    public void sendIntentWithCode(Intent intent, int code) {
        Message message = this.mainHandler.obtainMessage();
        message.obj = intent;
        // The code goes into msg.what, while handleMessage uses only msg.obj.
        message.what = code;
        this.mainHandler.sendMessage(message);
    }

    @Override
    public void onActivityResult(Activity activity, IShareSummary summary, ShareListener listener, int requestCode, int resultCode, Intent data) {
        // Only the request code used by handleMessage and shareMultipleToWhatsApp is handled.
        if (requestCode == 333) {
            if (pendingShare != null) {
                pendingShare.dismiss();
            }
            // When the summary ignores the result, neither the listener is told nor the activity
            // finished.
            if (!summary.ignoreShareResult()) {
                if (listener != null) {
                    // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. Any other code becomes an
                    // UNEXPECTED_RESULT error that includes the code.
                    if (-1 == resultCode) {
                        listener.onShareSuccess(summary);
                    } else if (resultCode == 0) {
                        listener.onShareCancel(summary);
                    } else {
                        listener.onShareError(summary, new ShareException(summary.getSharePlatform(), ShareException.UNEXPECTED_RESULT, "UNEXPECTED_RESULT: " + resultCode));
                    }
                }
                // Runs even without a listener, once a result has been taken into account.
                activity.finish();
            }
        }
    }

    void shareViaHelper(final Intent intent, final String imgUrl, final Activity activity, final IShareSummary summary, final ShareListener listener) {
        ShareManager.getInstance().dispatch(this, intent, imgUrl, activity, summary, this, listener, "default");
    }

    @Override
    public void notifyShareError(Intent sysIntent, final ShareListener listener, final ShareException e, final IShareSummary summary) {
        // Off the main looper, the error handling is posted to mainHandler instead of being run on
        // the calling thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> notifyShareErrorOnMain(listener, e, summary));
            return;
        }
        handleShareError(listener, e, summary);
    }

    private void notifyShareErrorOnMain(ShareListener listener, ShareException e, IShareSummary summary) {
        handleShareError(listener, e, summary);
    }

    /**
     * Reports the detail message, notifies the listener only when the listener, exception and
     * summary are all non-null, then shows a toast and finishes the activity.
     */
    private void handleShareError(ShareListener listener, ShareException e, IShareSummary summary) {
        ShareManager.getInstance().reportShareError(e.detailMessage);
        if (!(listener == null || e == null || summary == null)) {
            listener.onShareError(summary, e);
        }
        ToastUtils.show(R.string.buzz_share_wait_tips, 0);
        finishActivity();
    }

    @Override
    public void sendIntentForSummary(Intent intent, IShareSummary shareSummary) {
        Message message = this.mainHandler.obtainMessage();
        message.obj = intent;
        this.mainHandler.sendMessage(message);
    }

    @Override
    public void onPrepare(Context context, ShareConfig shareConfig, IShareSummary iShareSummary) {
    }

    /**
     * Returns null here, so launchShare sets no data URI unless a subclass supplies one.
     */
    protected Uri getShareUri(IShareSummary shareSummary) {
        return null;
    }

    @Override
    public void onShareSuccess(IShareSummary shareSummary, ShareListener listener) {
        if (!(shareSummary == null || listener == null)) {
            listener.onShareSuccess(shareSummary);
        }
        finishActivity();
    }

    @Override
    public void onShareResult(boolean success, Intent intent, String error) {
        if (success) {
            Message message = this.mainHandler.obtainMessage();
            message.obj = intent;
            this.mainHandler.sendMessage(message);
            return;
        }
        ShareManager.getInstance().reportShareError(error);
        ToastUtils.show(R.string.buzz_share_wait_tips, 0);
        finishActivity();
    }

    void finishActivity() {
        // Needs activityRef from doShare. Nothing happens if the activity has already been
        // collected.
        Activity activity = this.activityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Sends the summary's single media URI as a SEND_MULTIPLE stream list, adding the multi-share
     * text only when it is non-empty. The skip_preview extra is read after being set to false, so
     * it is always false here.
     */
    public void shareMultipleToWhatsApp(Activity activity) {
        try {
            if (shareSummary != null && shareSummary.getMediaUri() != null) {
                shareSummary.setSkipPreview(false);
                Intent intent2 = new Intent();
                intent2.setPackage("com.whatsapp");
                intent2.setAction("android.intent.action.SEND_MULTIPLE");
                ArrayList arrayList = new ArrayList<>();
                if (shareSummary.getMediaUri() != null) {
                    arrayList.add(shareSummary.getMediaUri());
                }
                if (!StringUtils.isEmpty(shareSummary.getMultiShareText())) {
                    intent2.putExtra("android.intent.extra.TEXT", shareSummary.getMultiShareText());
                }
                intent2.setType("text/plain");
                intent2.addCategory("android.intent.category.DEFAULT");
                intent2.putExtra("skip_preview", shareSummary.isSkipPreview());
                intent2.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
                // Uses request code 333 so onActivityResult handles this result too.
                activity.startActivityForResult(intent2, 333);
            }
        } catch (Exception e) {
            // Any failure here is only logged, and no listener is notified.
            Logger.d(LOG_TAG, "", e);
        }
    }
}
