// Stand-in for the maker's downloader SDK (socialbase): the state of one download.
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
  private final String targetFilePath;
  private long curBytes;
  private long totalBytes;
  private int id;
  private String url;
  private String savePath;
  private String name;
  private volatile int status;

  public DownloadInfo(String targetFilePath) {
    this.targetFilePath = targetFilePath;
  }

  public DownloadInfo(int id, String url, String savePath, String name) {
    this(new java.io.File(savePath, name).getPath());
    this.id = id;
    this.url = url;
    this.savePath = savePath;
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public String getUrl() {
    return url;
  }

  public String getSavePath() {
    return savePath;
  }

  public String getName() {
    return name;
  }

  /** One of the DownloadStatus values: -3 done, -1 failed, 1 pending, 2 running. */
  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public long getCurBytes() {
    return curBytes;
  }

  public long getTotalBytes() {
    return totalBytes;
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
