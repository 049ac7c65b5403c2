package com.ss.android.application.article.detail;

/** How an article-detail request went: an HTTP-like code (200 success, -1 failure) and a message. */
public class DetailStatus {
    public int code;
    public String message;
}
