package com.ss.android.application.article.article;

/**
 * An article of the feed.
 */
public class Article {
    public long mGroupId;
    public long mItemId;
    public int mAggrType;
    /**
     * The kind of detail page the article opens in, as ArticleTypes tells them apart.
     */
    public int mDetailType;
    public String mImprId;
    /**
     * How the article's cell is drawn in a feed list, as ArticleTypes tells the styles apart.
     */
    public int mListStyle;
    /**
     * The style in the favorites list, which may differ from mListStyle.
     */
    public int mFavorListStyle;
    /**
     * Whether the user has added the article to the favorites.
     */
    public boolean mUserRepin;

    /**
     * The key under which a list opened from this article is cached: its group and item ids, for
     * example "12_34".
     */
    public String getListKey() {
        return mGroupId + "_" + mItemId;
    }
}
