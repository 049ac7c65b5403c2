/*
 * Static liked flag and group id shared by the list and detail pages; the list reads liked on
 * return to drop an unliked row.
 */
package com.ss.android.application.article.liked;

import com.ss.android.application.article.article.Article;

/**
 * State shared between the detail page and the liked list page.
 */
public class LikedState {
  public static boolean liked;
  public static long groupId;

    /**
     * Changes liked only for the recorded non-zero group id; other ids are ignored.
     */
    public static void setLikedByGroupId(boolean _liked, long _groupId) {
        if (_groupId != 0 && _groupId == groupId) {
            liked = _liked;
        }
    }

    public static void setLikedByArticle(boolean _liked, Article article) {
        if (article == null) {
            return;
        }
        setLikedByGroupId(_liked, article.mGroupId);
    }
}
