// Stand-in for the maker's app-downloader SDK (socialbase appdownloader): the file name a
// download is saved under.
package com.ss.android.socialbase.appdownloader;

public final class AppDownloadUtils {
  public static final String APK_MIME = "application/vnd.android.package-archive";

  private AppDownloadUtils() {
  }

  /**
   * The given name, with ".apk" added for apk downloads; without a name, the last segment of the
   * url's path. Null when neither gives a name.
   */
  public static String getFileName(String url, String name, String mimeType) {
    String fileName = name;
    if (fileName == null || fileName.isEmpty()) {
      if (url == null) {
        return null;
      }
      String path = android.net.Uri.parse(url).getLastPathSegment();
      if (path == null || path.isEmpty()) {
        return null;
      }
      fileName = path;
    }
    if (APK_MIME.equals(mimeType) && !fileName.endsWith(".apk")) {
      fileName = fileName + ".apk";
    }
    return fileName;
  }
}
