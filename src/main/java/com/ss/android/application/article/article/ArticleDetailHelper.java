package com.ss.android.application.article.article;

/**
 * A detail page's helper for its article. The topic page only keeps a field of this type.
 */
public class ArticleDetailHelper {
}
