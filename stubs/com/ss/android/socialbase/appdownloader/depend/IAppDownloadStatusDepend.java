// Stand-in for the maker's app-downloader SDK (socialbase appdownloader): told each time a
// download's status changes.
package com.ss.android.socialbase.appdownloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IAppDownloadStatusDepend {
  void onStatusChanged(DownloadInfo info);
}
