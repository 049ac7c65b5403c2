package com.ss.android.application.article.feed;

/**
 * The adapter of an article feed list.
 */
public class ArticleListAdapter {
}
