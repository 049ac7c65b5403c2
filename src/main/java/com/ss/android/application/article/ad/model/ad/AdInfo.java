package com.ss.android.application.article.ad.model.ad;

/**
 * An ad that the feed shows.
 */
public class AdInfo {
}
