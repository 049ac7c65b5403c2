package com.ss.android.application.article.favor;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;

import java.util.List;

/**
 * Tells the list of the user's saved items apart.
 */
public class FavorHelper {
    /** Whether the list of callback shows the user's saved items: it has items, all saved. */
    public static boolean isFavored(ArticleFeedCallback callback) {
        List<CellRef> items = callback != null ? callback.getItems() : null;
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (CellRef cell : items) {
            if (cell != null && cell.article != null && !cell.article.mUserRepin) {
                return false;
            }
        }
        return true;
    }
}
