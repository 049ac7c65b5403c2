// Stand-in for the maker's downloader SDK (socialbase): the state of one download.
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
  private final String targetFilePath;
  private long curBytes;
  private long totalBytes;

  public DownloadInfo(String targetFilePath) {
    this.targetFilePath = targetFilePath;
  }

  public String getTargetFilePath() {
    return targetFilePath;
  }

  public void setBytes(long curBytes, long totalBytes) {
    this.curBytes = curBytes;
    this.totalBytes = totalBytes;
  }

  /** 0..100; 0 while the total size is unknown. */
  public int getProgressPercent() {
    return totalBytes > 0 ? (int) (curBytes * 100 / totalBytes) : 0;
  }
}
