// Stand-in for the maker's downloader SDK (socialbase): a download error with its code.
package com.ss.android.socialbase.downloader.exception;

public class BaseException extends Exception {
  private final int errorCode;

  public BaseException(int errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public BaseException(int errorCode, Throwable cause) {
    super(cause);
    this.errorCode = errorCode;
  }
}
