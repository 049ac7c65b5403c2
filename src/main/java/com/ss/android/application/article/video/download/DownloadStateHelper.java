package com.ss.android.application.article.video.download;

import android.content.Context;
import android.view.View;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.share.item.ShareDownloadUtil;
import com.ss.android.framework.statistic.params.EventParamHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of the video saves and preloads. A save (VideoDownloader) is 0 while it runs, 1 once
 * it stopped unfinished and 2 once saved, kept under its key (ShareDownloadUtil.buildKey of the
 * video id) and found by the video id or the item id of its article.
 * Stopped saves are found (checkUnfinished), cleaned of those without a url (cleanInvalid) and
 * started again (resumeAll). A preload fetches the start of a video into the engine's cache ahead
 * of its play, once for each play url until it is cancelled.
 */
public final class DownloadStateHelper {
    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_DONE = 2;
    /** No save of the video is known. */
    public static final int STATE_NONE = -1;

    private static final Map<String, Integer> states = new ConcurrentHashMap<>();
    /** The key of each article's save, by item id. */
    private static final Map<String, String> itemKeys = new ConcurrentHashMap<>();
    /** The url of each save, by key, to start it again. */
    private static final Map<String, String> saveUrls = new ConcurrentHashMap<>();
    /** The play urls fetched ahead, and the url of each preloaded video by video id. */
    private static final Set<String> preloadedUrls = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> preloads = new ConcurrentHashMap<>();
    private static final List<String> unfinished = new ArrayList<>();

    private DownloadStateHelper() {
    }

    /** A save's progress: progress of total bytes of the save under mKey. */
    public static class DownloadProgressEvent {
        public final long progress;
        public final long total;
        public final String mKey;

        public DownloadProgressEvent(long progress, long total, String mKey) {
            this.progress = progress;
            this.total = total;
            this.mKey = mKey;
        }
    }

    /** A save failed. */
    public static class VideoDownloadExceptionEvent {
        public final Throwable throwable;

        public VideoDownloadExceptionEvent(Throwable throwable) {
            this.throwable = throwable;
        }
    }

    static void setSaveState(String key, String url, int state) {
        states.put(key, state);
        if (url != null) {
            saveUrls.put(key, url);
        }
    }

    static void linkItem(String itemId, String key) {
        itemKeys.put(itemId, key);
    }

    /** The state of the save of the item's video, or STATE_NONE. */
    public static int getDownloadState(String itemId) {
        return stateOf(itemId != null ? itemKeys.get(itemId) : null);
    }

    /** The state of the save of the video, or STATE_NONE. */
    public static int getStatus(String videoId) {
        return stateOf(videoId != null ? ShareDownloadUtil.buildKey(videoId) : null);
    }

    private static int stateOf(String key) {
        Integer state = key != null ? states.get(key) : null;
        return state != null ? state : STATE_NONE;
    }

    public static synchronized void checkUnfinished() {
        unfinished.clear();
        for (Map.Entry<String, Integer> entry : states.entrySet()) {
            if (entry.getValue() == STATE_STOPPED) {
                unfinished.add(entry.getKey());
            }
        }
    }

    public static synchronized void cleanInvalid() {
        unfinished.removeIf(key -> saveUrls.get(key) == null);
    }

    public static synchronized void resumeAll() {
        for (String key : unfinished) {
            VideoDownloader.getInstance().download(key, saveUrls.get(key), null, null);
        }
        unfinished.clear();
    }

    /**
     * Shows stateView, when there is one, while the video of article is being saved, and hides it
     * otherwise.
     */
    public static void updateDownloadState(Context context, Article article, View stateView) {
        if (stateView == null) {
            return;
        }
        boolean saving = article != null && getStatus(article.getVideoId()) == STATE_DOWNLOADING;
        stateView.setVisibility(saving ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetches the start of the article's video ahead of its play; a video already fetched (or
     * without a play url) is left alone. helper names the asking page; preloads report nothing.
     */
    public static void preload(Context context, Article article, EventParamHelper helper) {
        preload(article, 0);
    }

    /** Like preload, ahead of other preloads: for the video that plays next. */
    public static void prepare(Context context, Article article, EventParamHelper helper) {
        preload(article, 1);
    }

    private static void preload(Article article, int priority) {
        String videoId = article != null ? article.getVideoId() : null;
        String url = article != null ? article.getVideoUrl() : null;
        if (videoId == null || url == null || !preloadedUrls.add(url)) {
            return;
        }
        preloads.put(videoId, url);
        DownloadUrlCache.INSTANCE.newBuilder().setVideoId(videoId).setKey(videoId).setUrls(url)
                .setPreloadEnabled(true).setPriority(priority).start();
    }

    /** Forgets the preload of the video, so that a later preload asks for it again. */
    public static void cancelPreload(String videoId, boolean keepCache) {
        String url = videoId != null ? preloads.remove(videoId) : null;
        if (url != null) {
            preloadedUrls.remove(url);
            if (!keepCache) {
                DownloadUrlCache.INSTANCE.removeUrl(url, true);
            }
        }
    }

    /** Marks the video at url as preloaded (or not, for false, so that it is fetched again). */
    public static void setState(String url, boolean preloaded) {
        if (url == null) {
            return;
        }
        if (preloaded) {
            preloadedUrls.add(url);
        } else {
            preloadedUrls.remove(url);
        }
    }
}
