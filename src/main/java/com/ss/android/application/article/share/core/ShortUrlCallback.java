package com.ss.android.application.article.share.core;

/**
 * Told the short url of a page, or that there is none.
 */
public interface ShortUrlCallback {
    void onSuccess(String shortUrl);

    void onFailure();
}
