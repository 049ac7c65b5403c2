// Stand-in for the maker's app-downloader SDK (socialbase appdownloader): the settings of one
// download task, handed to AppDownloader.addDownloadTask.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import com.ss.android.socialbase.downloader.listener.DownloadListener;
import java.util.List;

public class AppTaskBuilder {
  final Context context;
  final String url;
  String name;
  String mimeType;
  String savePath;
  DownloadListener listener;
  boolean force;
  boolean showNotification;

  public AppTaskBuilder(Context context, String url) {
    this.context = context;
    this.url = url;
  }

  public AppTaskBuilder setNeedReserveWifi(boolean needReserveWifi) {
    return this;
  }

  public AppTaskBuilder setOnReservedWifiDoNotHideNotification(boolean doNotHide) {
    return this;
  }

  public AppTaskBuilder setNetDiffUrl(String netDiffUrl) {
    return this;
  }

  public AppTaskBuilder setName(String name) {
    this.name = name;
    return this;
  }

  public AppTaskBuilder setMimeType(String mimeType) {
    this.mimeType = mimeType;
    return this;
  }

  public AppTaskBuilder setExtraHeaders(List<?> extraHeaders) {
    return this;
  }

  public AppTaskBuilder setEnableNewCache(boolean enableNewCache) {
    return this;
  }

  public AppTaskBuilder setDownloadTaskListener(DownloadListener listener) {
    this.listener = listener;
    return this;
  }

  /** Downloads again even when the file is already there. */
  public AppTaskBuilder setForce(boolean force) {
    this.force = force;
    return this;
  }

  public AppTaskBuilder setShowNotification(boolean showNotification) {
    this.showNotification = showNotification;
    return this;
  }

  public AppTaskBuilder setSavePath(String savePath) {
    this.savePath = savePath;
    return this;
  }
}
