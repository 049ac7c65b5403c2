package com.ss.android.application.article.share.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.i18n.registry.ComponentRegistry;
import com.ss.android.application.article.share.ShareCallback;
import com.ss.android.application.article.share.ShareSettings;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.network.NetworkClient;
import com.ss.android.network.threadpool.ThreadPool;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;
import com.ss.android.utils.file.AppFileProvider;
import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes shares ready for the share handlers: the text that goes (title and link), the picture
 * fetched to a shareable file, and the intent handed back to the handler (its ShareDispatcher) to
 * send. The handlers without a dispatcher (StatisticShareHandler) have their intent sent here, from
 * the share screen, with request code 333.
 */
public class ShareManager {
    private static final String TAG = "ShareManager";
    private static final int REQUEST_SHARE = 333;
    private static final ShareManager INSTANCE = new ShareManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /** Pictures go with the shares that have one. */
    public boolean isImageShareEnabled() {
        return true;
    }

    /** The page url without its query; "" for none. */
    public String getBaseUrl(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    /** The share's text: the summary's text (the item's title) and its link (the short one if any). */
    public String buildShareText(Activity activity, IShareSummary summary, String shortUrl) {
        String link = !TextUtils.isEmpty(shortUrl) ? shortUrl : summary.getShareUrl();
        String title = summary.getText();
        if (TextUtils.isEmpty(title)) {
            return link == null ? "" : link;
        }
        return TextUtils.isEmpty(link) ? title : title + " " + link;
    }

    /** A video that can go as a file: a local video or one downloaded already. */
    public boolean isVideoSummary(IShareSummary summary) {
        return summary.isLocalVideo() || !TextUtils.isEmpty(summary.getLocalFileName());
    }

    /** A video that goes as a file is kept where the user finds it. */
    public boolean shouldSaveMedia(IShareSummary summary) {
        return summary.isVideoArticle() && isVideoSummary(summary);
    }

    public void reportShareError(String error) {
        ErrorReporter.report(new IllegalStateException("share failed: " + error));
    }

    /** Tells the share settings that a share is about to start. */
    public void prepareShare(Activity activity) {
        ShareSettings settings = ComponentRegistry.getOrNull(ShareSettings.class);
        if (settings != null) {
            settings.onShareStart();
        }
    }

    /** Sends a text share (the intent carries the text) through the handler. */
    public void dispatch(Intent intent, IShareSummary summary, Activity activity, ShareDispatcher dispatcher,
                         String reason) {
        Logger.d(TAG, "dispatch " + reason);
        dispatcher.sendIntentWithType(intent, contentType(intent));
    }

    /** Sends a share whose drawn picture is not there: it goes as its text. */
    public void dispatch(Intent intent, IShareSummary summary, Activity activity, ShareListener listener,
                         ShareDispatcher dispatcher, ShareDispatcher errorDispatcher, String reason) {
        intent.setType("text/*");
        dispatch(intent, summary, activity, dispatcher, reason);
    }

    /**
     * Fetches the picture at imgUrl to a shareable file, puts it in the intent and hands the intent
     * back (dispatcher.onShareResult); if it can't be fetched the share fails (errorDispatcher).
     */
    public void dispatch(final ShareDispatcher dispatcher, final Intent intent, final String imgUrl,
                         final Activity activity, final IShareSummary summary, final ShareDispatcher errorDispatcher,
                         final ShareListener listener, String reason) {
        Logger.d(TAG, "dispatch image " + reason);
        Uri local = summary.getMediaUri();
        if (local != null) {
            attach(intent, local);
            dispatcher.onShareResult(true, intent, null);
            return;
        }
        ThreadPool.submit(() -> {
            Uri uri = null;
            String error = null;
            try {
                uri = fetchImage(activity, imgUrl);
            } catch (Exception e) {
                error = e.toString();
            }
            final Uri picture = uri;
            final String failure = error;
            mainHandler.post(() -> {
                if (picture != null) {
                    attach(intent, picture);
                    dispatcher.onShareResult(true, intent, null);
                } else {
                    errorDispatcher.notifyShareError(intent, listener, new ShareException(summary.getSharePlatform(),
                            ShareException.UNKNOWN, "image download failed: " + failure), summary);
                }
            });
        });
    }

    /** Shares a video (the local one, or the page of one) from the share screen. */
    public void shareWithFlag(IShareSummary summary, Activity activity, boolean isLocalVideo, EventParamHelper session,
                              ShareCallback callback) {
        Intent intent = baseIntent(summary);
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(activity, summary, null));
        Uri video = isLocalVideo ? summary.getMediaUri() : null;
        if (video != null) {
            intent.setType("video/*");
            attach(intent, video);
        } else {
            intent.setType("text/plain");
        }
        send(activity, intent, session);
    }

    /**
     * Shares the summary from the share screen: its file (such as the app's apk) or picture, with
     * its text; a summary with neither goes as text.
     */
    public void shareWithContentType(IShareSummary summary, Activity activity, String imgUrl, EventParamHelper session) {
        Intent intent = baseIntent(summary);
        String text = buildShareText(activity, summary, null);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        Uri file = summary.getShareFileUrl() != null ? summary.getShareFileUrl() : summary.getMediaUri();
        if (file != null) {
            String type = activity.getContentResolver().getType(file);
            intent.setType(type != null ? type : "*/*");
            attach(intent, file);
        } else {
            intent.setType("text/plain");
        }
        send(activity, intent, session);
    }

    private void send(Activity activity, Intent intent, EventParamHelper session) {
        if (session != null) {
            session.put("actual_share_content_type", contentType(intent));
        }
        Intent target = intent.getPackage() != null ? intent : Intent.createChooser(intent, null);
        try {
            activity.startActivityForResult(target, REQUEST_SHARE);
        } catch (Exception e) {
            Logger.d(TAG, "no app takes the share", e);
            reportShareError(e.toString());
            activity.finish();
        }
    }

    /** A send intent to the summary's app (WhatsApp for its channels), or to any app. */
    private static Intent baseIntent(IShareSummary summary) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String dest = summary.getDestPackageName();
        if ("whatsapp".equals(dest) || "whatsappapk".equals(dest)) {
            intent.setPackage("com.whatsapp");
        }
        return intent;
    }

    private static void attach(Intent intent, Uri uri) {
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private static String contentType(Intent intent) {
        String type = intent.getType();
        if (type == null || type.startsWith("text")) {
            return "text";
        }
        return type.substring(0, type.indexOf('/') < 0 ? type.length() : type.indexOf('/'));
    }

    private static Uri fetchImage(Activity activity, String imgUrl) throws Exception {
        if (TextUtils.isEmpty(imgUrl) || "NO_IMAGE_URL".equals(imgUrl)) {
            throw new IllegalArgumentException("no image url");
        }
        Request request = new Request.Builder().url(imgUrl).build();
        try (Response response = NetworkClient.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IllegalStateException("image answer " + response.code());
            }
            File dir = new File(activity.getCacheDir(), "share");
            dir.mkdirs();
            File file = new File(dir, "share_" + Math.abs(imgUrl.hashCode()) + ".jpg");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return AppFileProvider.getUriForFile(activity, file);
        }
    }
}
