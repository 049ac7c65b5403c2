// Stand-in for the maker's app-downloader SDK (socialbase appdownloader): runs download tasks one
// HTTP GET each on a worker thread, saving to the task's folder under AppDownloadUtils.getFileName;
// callbacks come on the main thread, to the task's listener and to listeners added by id. No
// notifications, no resuming, no Wi-Fi reservation.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.ss.android.socialbase.appdownloader.depend.AppDownloadConfig;
import com.ss.android.socialbase.appdownloader.depend.IAppDownloadEventDepend;
import com.ss.android.socialbase.appdownloader.depend.IAppDownloadStatusDepend;
import com.ss.android.socialbase.downloader.cache.DownloadCache;
import com.ss.android.socialbase.downloader.downloader.DownloadIdGenerator;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.listener.AbsDownloadListener;
import com.ss.android.socialbase.downloader.listener.DownloadListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.utils.FileDownloadUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.json.JSONObject;

public final class AppDownloader {
  public static final int STATUS_PENDING = 1;
  public static final int STATUS_RUNNING = 2;
  public static final int STATUS_FAILED = -1;
  public static final int STATUS_SUCCESSED = -3;

  private static final AppDownloader INSTANCE = new AppDownloader();

  private final Handler main = new Handler(Looper.getMainLooper());
  private String fileProviderAuthority;
  private IAppDownloadStatusDepend statusDepend;
  private IAppDownloadEventDepend eventDepend;

  private AppDownloader() {
  }

  public static AppDownloader getInstance() {
    return INSTANCE;
  }

  public void setFileProviderAuthority(String authority) {
    this.fileProviderAuthority = authority;
  }

  public String getFileProviderAuthority() {
    return fileProviderAuthority;
  }

  public void init(Context context, String spName, AppDownloadConfig config,
      IAppDownloadStatusDepend statusDepend, IAppDownloadEventDepend eventDepend) {
    this.statusDepend = statusDepend;
    this.eventDepend = eventDepend;
  }

  /** Starts the task unless the same download is running or done (and not forced); returns its id. */
  public int addDownloadTask(AppTaskBuilder task) {
    String name = AppDownloadUtils.getFileName(task.url, task.name, task.mimeType);
    int id = DownloadIdGenerator.generateId(task.url, task.savePath);
    if (task.listener != null) {
      DownloadCache.addListener(id, task.listener);
    }
    DownloadInfo known = new DownloadCache().getDownloadInfo(id);
    if (known != null && !task.force && (known.getStatus() == STATUS_RUNNING
        || (known.getStatus() == STATUS_SUCCESSED
            && FileDownloadUtils.isFileExists(known.getSavePath(), known.getName(), false)))) {
      return id;
    }
    DownloadInfo info = new DownloadInfo(id, task.url, task.savePath, name);
    info.setStatus(STATUS_PENDING);
    DownloadCache.put(info);
    event("download_task_add", info);
    new Thread(() -> run(info), "app-downloader").start();
    return id;
  }

  private void run(DownloadInfo info) {
    setStatus(info, STATUS_RUNNING);
    main.post(() -> {
      for (AbsDownloadListener l : DownloadCache.listeners(info.getId())) {
        if (l instanceof DownloadListener) {
          ((DownloadListener) l).onStart(info);
        }
        l.onFirstStart(info);
      }
    });
    try {
      fetch(info);
      setStatus(info, STATUS_SUCCESSED);
      event("download_finish", info);
      main.post(() -> {
        for (AbsDownloadListener l : DownloadCache.listeners(info.getId())) {
          l.onFirstSuccess(info);
          if (l instanceof DownloadListener) {
            ((DownloadListener) l).onSuccess(info);
          } else {
            l.onSuccessed(info);
          }
        }
      });
    } catch (Exception e) {
      setStatus(info, STATUS_FAILED);
      event("download_failed", info);
      BaseException error = new BaseException(1000, e);
      main.post(() -> {
        for (AbsDownloadListener l : DownloadCache.listeners(info.getId())) {
          l.onFailed(info, error);
        }
      });
    }
  }

  private void fetch(DownloadInfo info) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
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
          main.post(() -> {
            for (AbsDownloadListener l : DownloadCache.listeners(info.getId())) {
              l.onProgress(info);
            }
          });
        }
      }
    } finally {
      connection.disconnect();
    }
  }

  private void setStatus(DownloadInfo info, int status) {
    info.setStatus(status);
    IAppDownloadStatusDepend depend = statusDepend;
    if (depend != null) {
      main.post(() -> depend.onStatusChanged(info));
    }
  }

  private void event(String name, DownloadInfo info) {
    IAppDownloadEventDepend depend = eventDepend;
    if (depend == null) {
      return;
    }
    try {
      JSONObject params = new JSONObject().put("url", info.getUrl()).put("name", info.getName());
      main.post(() -> depend.onEvent(name, params));
    } catch (Exception ignored) {
      // the parameters are plain strings
    }
  }
}
