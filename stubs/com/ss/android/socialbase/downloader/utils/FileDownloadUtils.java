// Stand-in for the maker's downloader SDK (socialbase): file checks for finished downloads.
package com.ss.android.socialbase.downloader.utils;

import java.io.File;

public final class FileDownloadUtils {
  private FileDownloadUtils() {
  }

  /** Whether savePath/name is an existing file; allowEmpty also accepts an empty one. */
  public static boolean isFileExists(String savePath, String name, boolean allowEmpty) {
    if (savePath == null || name == null) {
      return false;
    }
    File file = new File(savePath, name);
    return file.isFile() && (allowEmpty || file.length() > 0);
  }
}
