// Stand-in for the maker's downloader SDK (socialbase): the id of a download, from its url and
// folder, so the same download always has the same id.
package com.ss.android.socialbase.downloader.downloader;

public final class DownloadIdGenerator {
  private DownloadIdGenerator() {
  }

  /** Never 0, which callers read as "no id". */
  public static int generateId(String url, String savePath) {
    int id = (url + "|" + savePath).hashCode();
    return id == 0 ? 1 : id;
  }
}
