// Stand-in for the maker's app-downloader SDK (socialbase appdownloader): where the downloader
// reports its own events (task added, finished, failed) with their parameters.
package com.ss.android.socialbase.appdownloader.depend;

import org.json.JSONObject;

public interface IAppDownloadEventDepend {
  void onEvent(String event, JSONObject params);
}
