package com.ss.android.application.article.feed.holder.helper;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;

/**
 * Rules that the feed's cell holders share.
 */
public class FeedHolderHelper {
    /** Whether a tap on the video cover of cell's article can play it: it needs a playable video. */
    public static boolean isVideoClickable(Article article, CellRef cell) {
        return article != null && cell != null && article.mVideo != null && article.mVideo.isValid();
    }
}
