package com.ss.android.application.article.video.download;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.share.item.ShareDownloadUtil;
import com.ss.android.application.article.video.DownloadRequest;
import com.ss.android.application.article.video.VideoController;
import com.ss.android.application.social.CacheDirUtils;
import com.ss.android.framework.AppInit;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.listener.AbsDownloadListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.videoCore.VideoCoreModel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Videos kept for playing without the network: the local file of each, and those asked for. It
 * also saves videos into the video cache (the download service hands it out as its controller):
 * one download for each key, its progress posted on EventBus and told to the callbacks on the
 * main thread, its state kept in DownloadStateHelper.
 */
public class VideoDownloader implements VideoController {
    private static final VideoDownloader INSTANCE = new VideoDownloader();
    private final Map<String, String> localPaths = new ConcurrentHashMap<>();
    private final Set<String> prefetched = ConcurrentHashMap.newKeySet();
    private final Set<String> running = ConcurrentHashMap.newKeySet();
    private final Set<String> cancelled = ConcurrentHashMap.newKeySet();
    private final Set<DownloadCallback> callbacks = new CopyOnWriteArraySet<>();

    public static VideoDownloader getInstance() {
        return INSTANCE;
    }

    public void setLocalPath(String key, String path) {
        localPaths.put(key, path);
    }

    public String getLocalPath(String key) {
        return localPaths.get(key);
    }

    /** Asks for the video to be fetched ahead; each video once. */
    public boolean prefetch(String key) {
        return prefetched.add(key);
    }

    /** Saves the video at url under the key of the item. */
    public void download(long itemId, String url) {
        download(ShareDownloadUtil.buildKey(String.valueOf(itemId)), url, null, null);
    }

    /** Asks for the item's video to be fetched ahead; each once. */
    public boolean prefetch(long itemId) {
        return prefetch(ShareDownloadUtil.buildKey(String.valueOf(itemId)));
    }

    /** Saves the article's video under the key of its video id. */
    public void download(Article article) {
        String videoId = article != null ? article.getVideoId() : null;
        String url = article != null ? article.getVideoUrl() : null;
        if (videoId == null || url == null) {
            return;
        }
        String key = ShareDownloadUtil.buildKey(videoId);
        DownloadStateHelper.linkItem(String.valueOf(article.mItemId), key);
        download(key, url, null, null);
    }

    @Override
    public void download(DownloadRequest request) {
        String url = request != null ? request.getVideoUrl() : null;
        if (url != null) {
            download(ShareDownloadUtil.buildKey(Integer.toHexString(url.hashCode())), url, null, null);
        }
    }

    /**
     * Saves url under key into the video cache. A key saved before is told as complete at once; a
     * key that is being saved is not started twice.
     */
    @Override
    public void download(String key, String url, VideoCoreModel.Position position, EventParamHelper helper) {
        if (key == null || url == null) {
            return;
        }
        if (ShareDownloadUtil.fileExists(key)) {
            DownloadStateHelper.setSaveState(key, url, DownloadStateHelper.STATE_DONE);
            long length = new File(savePath(), key).length();
            for (DownloadCallback callback : callbacks) {
                callback.onDownloadProgress(true, key, (int) length, (int) length);
            }
            return;
        }
        if (!running.add(key)) {
            cancelled.remove(key);
            return;
        }
        cancelled.remove(key);
        DownloadStateHelper.setSaveState(key, url, DownloadStateHelper.STATE_DOWNLOADING);
        Downloader.with(AppInit.sApplication).url(url).name(key).savePath(savePath()).retryCount(1)
                .listener(new SaveListener(key, url)).download();
    }

    /**
     * A video saved before (under key, in the share's video cache) is ready at once; one that is not
     * can't be fetched here, as a share names no address to fetch it from: the share is told it failed.
     */
    @Override
    public void prepareShare(String key, String path, VideoCoreModel.Position position, EventParamHelper helper) {
        if (com.ss.android.application.article.share.item.ShareDownloadUtil.fileExists(key)) {
            EventBus.getDefault().post(new com.ss.android.videoCore.cache.VideoCacheKey(true, key, 1, 1, position));
        } else {
            EventBus.getDefault().post(new com.ss.android.videoCore.cache.DownloadExceptionEvent(key, position));
        }
    }

    @Override
    public void addCallback(DownloadCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(DownloadCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void cancel(String key) {
        if (key != null && running.contains(key)) {
            cancelled.add(key);
        }
    }

    private static String savePath() {
        return CacheDirUtils.getAppCacheDir(AppInit.sApplication, true).getAbsolutePath();
    }

    /** Follows one save; a cancelled one ends quietly and its file is deleted. */
    private class SaveListener extends AbsDownloadListener {
        private final String key;
        private final String url;

        SaveListener(String key, String url) {
            this.key = key;
            this.url = url;
        }

        /** The last bytes are told with the success, once the file is in place. */
        @Override
        public void onProgress(DownloadInfo info) {
            if (cancelled.contains(key) || info.getTotalBytes() > 0 && info.getCurBytes() >= info.getTotalBytes()) {
                return;
            }
            EventBus.getDefault().post(new DownloadStateHelper.DownloadProgressEvent(info.getCurBytes(), info.getTotalBytes(), key));
            for (DownloadCallback callback : callbacks) {
                callback.onDownloadProgress(false, key, (int) info.getTotalBytes(), (int) info.getCurBytes());
            }
        }

        @Override
        public void onSuccessed(DownloadInfo info) {
            running.remove(key);
            if (cancelled.remove(key)) {
                new File(info.getTargetFilePath()).delete();
                DownloadStateHelper.setSaveState(key, url, DownloadStateHelper.STATE_STOPPED);
                return;
            }
            DownloadStateHelper.setSaveState(key, url, DownloadStateHelper.STATE_DONE);
            long length = new File(info.getTargetFilePath()).length();
            EventBus.getDefault().post(new DownloadStateHelper.DownloadProgressEvent(length, length, key));
            for (DownloadCallback callback : callbacks) {
                callback.onDownloadProgress(false, key, (int) length, (int) length);
            }
        }

        @Override
        public void onFailed(DownloadInfo info, BaseException error) {
            running.remove(key);
            DownloadStateHelper.setSaveState(key, url, DownloadStateHelper.STATE_STOPPED);
            if (cancelled.remove(key)) {
                return;
            }
            DownloadStateHelper.VideoDownloadExceptionEvent event = new DownloadStateHelper.VideoDownloadExceptionEvent(error);
            EventBus.getDefault().post(event);
            for (DownloadCallback callback : callbacks) {
                callback.onDownloadError(event);
            }
        }
    }
}
