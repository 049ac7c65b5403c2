package com.ss.android.application.article.feed.holder.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.feed.ArticleFeedHolder;
import com.ss.android.uilib.utils.ViewUtils;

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

    /** Shows the cell's title in view, the item's title, or hides the view when there is none. */
    public static void bindTitle(ArticleFeedHolder holder, TextView view, CellRef cell) {
        if (view == null) {
            return;
        }
        Article article = cell != null ? cell.article : null;
        String title = article != null ? article.mTitle : null;
        view.setText(title);
        ViewUtils.setVisibility(view, TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the cell's title in its static title view; the holder's paint provider has prepared its
     * layout when it has one.
     */
    public static void bindStaticTitle(ArticleFeedHolder holder, TextView view, CellRef cell) {
        bindTitle(holder, view, cell);
    }

    /** Whether a tap on the cell's large image may open the item itself: a picture it shows. */
    public static boolean canClickLargeImage(Article article, CellRef cell) {
        return article != null && cell != null && article.mLargeImage != null && !article.isDeleted();
    }
}
