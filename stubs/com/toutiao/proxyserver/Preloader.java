// Stand-in for the maker's video proxy server SDK (com.toutiao.proxyserver), which no registry
// serves: its preloader fetches the start of a video (all of it for looping videos) in the
// background and keeps it under the video's key. This build has no local proxy that plays from it.
package com.toutiao.proxyserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Preloader {
    /** How much of a video a preload keeps, unless the video loops. */
    private static final int PRELOAD_BYTES = 512 * 1024;
    private static final Preloader INSTANCE = new Preloader();

    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "proxy-preloader");
        thread.setDaemon(true);
        return thread;
    });

    public static Preloader getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches url in the background and keeps the bytes under key; a key already kept is not
     * fetched again. Without preload nothing is fetched.
     */
    public void startPreloadTask(boolean preload, boolean loop, int priority, String key, String url) {
        if (!preload || key == null || url == null || cache.containsKey(key)) {
            return;
        }
        executor.execute(() -> {
            try {
                cache.put(key, fetch(url, loop ? Integer.MAX_VALUE : PRELOAD_BYTES));
            } catch (IOException ignored) {
                // A failed preload only means the play fetches everything itself.
            }
        });
    }

    private static byte[] fetch(String url, int limit) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while (out.size() < limit && (count = in.read(buffer, 0, Math.min(buffer.length, limit - out.size()))) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
