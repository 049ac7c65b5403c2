// Stand-in for the maker's downloader SDK (socialbase): download callbacks, all empty by default.
package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public abstract class AbsDownloadListener {
  public void onPrepare(DownloadInfo downloadInfo) {}

  public void onFirstStart(DownloadInfo downloadInfo) {}

  public void onProgress(DownloadInfo downloadInfo) {}

  public void onPause(DownloadInfo downloadInfo) {}

  public void onRetry(DownloadInfo downloadInfo, BaseException error) {}

  public void onRetryDelay(DownloadInfo downloadInfo, BaseException error) {}

  public void onPrepareLanding(DownloadInfo downloadInfo) {}

  public void onFirstSuccess(DownloadInfo downloadInfo) {}

  public void onSuccessed(DownloadInfo downloadInfo) {}

  public void onFailed(DownloadInfo downloadInfo, BaseException error) {}

  public void onCanceled(DownloadInfo downloadInfo) {}

  public void onIntercept(DownloadInfo downloadInfo) {}
}
