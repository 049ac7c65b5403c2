package com.ss.android.application.article.article;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.batchaction.BatchActionHelper;

/**
 * Likes (diggs) and buries an article from its cell: the article and the cell's like and bury
 * buttons change at once, then the server is told; when it refuses, they go back. An article can
 * be liked or buried, not both.
 */
public class ShareContent {
    private BatchActionHelper batchActionHelper;
    private Article article;
    private View diggView;
    private View diggCountView;
    private View buryView;
    private View buryCountView;

    public ShareContent(Context context) {
    }

    public void setBatchHelper(BatchActionHelper batchActionHelper) {
        this.batchActionHelper = batchActionHelper;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    /**
     * The cell's like button, its count view, bury button, its count view and the video container;
     * a count view may be null, and a button that is a TextView shows its own count.
     */
    public void bindViews(View diggView, View diggCountView, View buryView, View buryCountView, View videoContainer) {
        this.diggView = diggView;
        this.diggCountView = diggCountView;
        this.buryView = buryView;
        this.buryCountView = buryCountView;
    }

    /**
     * Likes the article, or takes the like back; a double tap only likes. False when nothing
     * changed: a buried article, or a double tap on a liked one.
     */
    public boolean digg(boolean sendToServer, boolean fromDoubleTap) {
        Article target = article;
        if (target == null || target.mUserBury || fromDoubleTap && target.mUserDigg) {
            return false;
        }
        boolean digg = !target.mUserDigg;
        setDigg(target, digg);
        if (sendToServer && batchActionHelper != null) {
            batchActionHelper.doAction(digg ? BatchActionHelper.ACTION_DIGG : BatchActionHelper.ACTION_UNDIGG, target, null,
                    (success, data) -> {
                        if (!success && target.mUserDigg == digg) {
                            setDigg(target, !digg);
                        }
                    });
        }
        return true;
    }

    /** Buries the article, or takes the bury back; false for a liked article. */
    public boolean bury(boolean sendToServer) {
        Article target = article;
        if (target == null || target.mUserDigg) {
            return false;
        }
        boolean bury = !target.mUserBury;
        setBury(target, bury);
        if (sendToServer && batchActionHelper != null) {
            batchActionHelper.doAction(bury ? BatchActionHelper.ACTION_BURY : BatchActionHelper.ACTION_UNBURY, target, null,
                    (success, data) -> {
                        if (!success && target.mUserBury == bury) {
                            setBury(target, !bury);
                        }
                    });
        }
        return true;
    }

    private void setDigg(Article target, boolean digg) {
        target.mUserDigg = digg;
        target.mDiggCount = Math.max(0, target.mDiggCount + (digg ? 1 : -1));
        showState(diggView, diggCountView, digg, target.mDiggCount);
    }

    private void setBury(Article target, boolean bury) {
        target.mUserBury = bury;
        target.mBuryCount = Math.max(0, target.mBuryCount + (bury ? 1 : -1));
        showState(buryView, buryCountView, bury, target.mBuryCount);
    }

    private void showState(View button, View countView, boolean selected, int count) {
        if (countView instanceof TextView) {
            ((TextView) countView).setText(String.valueOf(count));
        }
        if (button == null) {
            return;
        }
        button.setSelected(selected);
        if (button instanceof TextView) {
            ((TextView) button).setText(String.valueOf(count));
        }
    }
}
