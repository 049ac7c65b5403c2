package com.ss.android.application.article.video.download;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Videos kept for playing without the network: the local file of each, and those asked for. */
public class VideoDownloader {
    private static final VideoDownloader INSTANCE = new VideoDownloader();
    private final Map<String, String> localPaths = new ConcurrentHashMap<>();
    private final Set<String> prefetched = ConcurrentHashMap.newKeySet();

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
}
