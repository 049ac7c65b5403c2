package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.article.article.Article;
import com.ss.android.article.master.R;

/**
 * The bar at the bottom of a detail page: write a comment, the comment count, like and share. Its
 * taps go to the page's ClickCallback.
 */
public class DetailToolbarView extends LinearLayout {
    /** What the page does for each of the bar's actions. */
    public interface ClickCallback {
        /** The write bar; on a topic page (type 100) it is the comment bar. */
        default void onWriteCommentClick() {
            onCommentBarClick();
        }

        void onCommentClick();

        default void onDiggClick() {
        }

        void onShareClick();

        default void onShareChannelClick(int itemCount) {
        }

        default void onCommentBarClick() {
        }

        default void onCommentIconClick() {
        }

        default void onActionClick(int count) {
        }
    }

    /** The like button; selected while the user likes the item. */
    public final TextView mDigView;
    private final TextView commentView;
    private ClickCallback clickCallback;
    private int toolbarType;
    private Article article;

    public DetailToolbarView(Context context) {
        this(context, null);
    }

    public DetailToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.detail_toolbar_view, this);
        mDigView = findViewById(R.id.detail_toolbar_digg);
        commentView = findViewById(R.id.detail_toolbar_comment);
        findViewById(R.id.detail_toolbar_write_comment).setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.onWriteCommentClick();
            }
        });
        commentView.setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.onCommentClick();
            }
        });
        mDigView.setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.onDiggClick();
            }
            // The page's like changes the bound article's count.
            if (article != null) {
                mDigView.setText(String.valueOf(article.mDiggCount));
            }
        });
        findViewById(R.id.detail_toolbar_share).setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.onShareClick();
            }
        });
    }

    /** The kind of page the bar is on (101 for an opinion). */
    public void setToolbarType(int type) {
        toolbarType = type;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public void setClickCallback(ClickCallback callback) {
        clickCallback = callback;
    }

    /** The article the bar acts on; the same as bindArticle. */
    public void setArticle(Article article) {
        bindArticle(article);
    }

    /** Shows the article's comment and like counts, and whether the user likes it. */
    public void bindArticle(Article article) {
        this.article = article;
        if (article == null) {
            return;
        }
        commentView.setText(String.valueOf(article.mCommentCount));
        mDigView.setText(String.valueOf(article.mDiggCount));
        mDigView.setSelected(article.mUserDigg);
    }

    public void setCommentCount(int count) {
        updateCommentCount(count, false);
    }

    /** The group of the article the bar shows, 0 without one. */
    public long getGroupId() {
        return article != null ? article.mGroupId : 0;
    }

    /** Shows count as the number of comments (the bar draws the change at once, animated or not). */
    public void updateCommentCount(int count, boolean animate) {
        if (article != null) {
            article.mCommentCount = count;
        }
        commentView.setText(String.valueOf(count));
    }
}
