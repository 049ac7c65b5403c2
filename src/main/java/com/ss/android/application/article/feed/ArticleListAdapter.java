package com.ss.android.application.article.feed;

import com.ss.android.application.article.view.ArticleActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of an article feed list: the items it shows, in order, the view types that its cell
 * factories turn into holders, whether the list is in delete mode, and the listener its holders
 * pass users' actions to.
 */
public class ArticleListAdapter {
    /** A carousel of football match cards (card type 418). */
    public static final int TYPE_FOOTBALL_MATCH = 418;

    // Opinion (user post) cells, built by the opinion module's cell factory.
    public static final int VIEW_TYPE_OPINION_NO_IMAGE = 300;
    public static final int VIEW_TYPE_OPINION_LARGE_IMAGE = 301;
    public static final int VIEW_TYPE_OPINION_DOUBLE_IMAGE = 302;
    public static final int VIEW_TYPE_OPINION_VIDEO = 303;
    public static final int VIEW_TYPE_OPINION_FOUR_IMAGE = 304;
    public static final int VIEW_TYPE_REPOST_NO_IMAGE = 305;
    public static final int VIEW_TYPE_REPOST_LARGE_IMAGE = 306;
    public static final int VIEW_TYPE_REPOST_DOUBLE_IMAGE = 307;
    public static final int VIEW_TYPE_REPOST_TRIPLE_IMAGE = 308;
    public static final int VIEW_TYPE_REPOST_VIDEO = 309;
    public static final int VIEW_TYPE_OPINION_REPOST_DELETED = 310;
    public static final int VIEW_TYPE_OPINION_REPOST_ARTICLE = 311;
    public static final int VIEW_TYPE_REPOST_TEXT = 312;

    private final List<Object> items = new ArrayList<>();
    private boolean deleteMode;
    private ArticleActionListener callback;

    public void setItems(List<?> newItems) {
        items.clear();
        items.addAll(newItems);
    }

    /** The item at [position], or null outside the list. */
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public Object getItemAt(int position) {
        return getItem(position);
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public ArticleActionListener getCallback() {
        return callback;
    }

    public void setCallback(ArticleActionListener callback) {
        this.callback = callback;
    }
}
