// Stand-in for the maker's downloader SDK (socialbase): a single-connection HTTP download on a
// worker thread, retried up to retryCount times, with callbacks on the main thread. Wi-Fi-only
// downloads fail at once when the active network is not Wi-Fi. Chunking is not done.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.listener.AbsDownloadListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public final class Downloader {
  private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

  private final Context context;
  private String url;
  private String name;
  private String savePath;
  private boolean onlyWifi;
  private int retryCount;
  private ChunkCountCalculator chunkStrategy;
  private AbsDownloadListener listener = new AbsDownloadListener() {};

  private Downloader(Context context) {
    this.context = context;
  }

  public static Downloader with(Context context) {
    return new Downloader(context.getApplicationContext());
  }

  /** The downloader, to look up downloads already known to this process. */
  public static Downloader getInstance(Context context) {
    return new Downloader(context.getApplicationContext());
  }

  /** The download of url into savePath, or null when there is none. */
  public DownloadInfo getDownloadInfo(String url, String savePath) {
    return new com.ss.android.socialbase.downloader.cache.DownloadCache()
        .getDownloadInfo(DownloadIdGenerator.generateId(url, savePath));
  }

  /** Adds a listener to the running or future download with this id. */
  public void addTaskDownloadListener(int id, AbsDownloadListener listener) {
    com.ss.android.socialbase.downloader.cache.DownloadCache.addListener(id, listener);
  }

  public Downloader url(String url) {
    this.url = url;
    return this;
  }

  public Downloader name(String name) {
    this.name = name;
    return this;
  }

  public Downloader savePath(String savePath) {
    this.savePath = savePath;
    return this;
  }

  public Downloader onlyWifi(boolean onlyWifi) {
    this.onlyWifi = onlyWifi;
    return this;
  }

  public Downloader retryCount(int retryCount) {
    this.retryCount = retryCount;
    return this;
  }

  public Downloader chunkStrategy(ChunkCountCalculator chunkStrategy) {
    this.chunkStrategy = chunkStrategy;
    return this;
  }

  public Downloader listener(AbsDownloadListener listener) {
    this.listener = listener;
    return this;
  }

  /** Starts the download and returns its id. */
  public int download() {
    final DownloadInfo info = new DownloadInfo(new File(savePath, name).getPath());
    final Handler main = new Handler(Looper.getMainLooper());
    new Thread(() -> run(info, main), "stand-in-downloader").start();
    // Here the id is a counter, while the library's downloader returns the id DownloadIdGenerator
    // gives for url and savePath. The info above also keeps id 0 and is never put into
    // DownloadCache, so getDownloadInfo does not find this download.
    return NEXT_ID.getAndIncrement();
  }

  private void run(DownloadInfo info, Handler main) {
    // Only the listener passed to listener() is called. Listeners added with
    // addTaskDownloadListener stay in DownloadCache unused, whereas the library passes a task's
    // callbacks to them too.
    main.post(() -> listener.onPrepare(info));
    if (onlyWifi && !onWifi()) {
      BaseException error = new BaseException(1013, "only wifi");
      main.post(() -> listener.onFailed(info, error));
      return;
    }
    main.post(() -> listener.onFirstStart(info));
    BaseException last = null;
    for (int attempt = 0; attempt <= retryCount; attempt++) {
      if (attempt > 0) {
        BaseException error = last;
        main.post(() -> listener.onRetry(info, error));
      }
      try {
        fetch(info, main);
        main.post(() -> {
          listener.onPrepareLanding(info);
          listener.onFirstSuccess(info);
          listener.onSuccessed(info);
        });
        return;
      } catch (Exception e) {
        last = new BaseException(1000, e);
      }
    }
    BaseException error = last;
    main.post(() -> listener.onFailed(info, error));
  }

  private void fetch(DownloadInfo info, Handler main) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new Exception("http " + connection.getResponseCode());
      }
      long total = connection.getContentLength();
      File target = new File(info.getTargetFilePath());
      target.getParentFile().mkdirs();
      try (InputStream in = connection.getInputStream();
          OutputStream out = new FileOutputStream(target)) {
        byte[] buffer = new byte[64 * 1024];
        long done = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
          done += read;
          info.setBytes(done, total);
          main.post(() -> listener.onProgress(info));
        }
      }
    } finally {
      connection.disconnect();
    }
  }

  private boolean onWifi() {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo active = cm != null ? cm.getActiveNetworkInfo() : null;
    return active != null && active.getType() == ConnectivityManager.TYPE_WIFI;
  }
}
