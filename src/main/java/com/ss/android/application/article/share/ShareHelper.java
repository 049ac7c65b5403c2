package com.ss.android.application.article.share;

/**
 * The share helper a page may hold for its share actions. The topic page only keeps a field of
 * this type; its share goes through its presenter.
 */
public class ShareHelper {
}
