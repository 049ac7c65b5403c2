package com.ss.android.application.article.feed.scroll;

/**
 * Where a feed list stands while it scrolls. The list keeps one; nothing reads it yet.
 */
public class ScrollState {
}
