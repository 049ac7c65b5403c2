package com.ss.android.application.article.article;

/**
 * An article of the feed.
 */
public class Article {
}
