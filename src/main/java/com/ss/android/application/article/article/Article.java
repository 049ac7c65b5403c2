package com.ss.android.application.article.article;

import com.ss.android.application.subscribe.SpipeItem;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.image.ImageInfo;

import java.util.List;

/**
 * An item of the feed as the server sends it: an article, or an opinion (a user's post), which may
 * repost another item.
 */
public class Article implements ItemIdInfo {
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
    /** The text shown as the item's title; for an opinion, what the user wrote. */
    public String mTitle;
    /** The name of the source the item comes from. */
    public String mSource;
    public String mAuthorName;
    public AuthorVerifyInfo authorVerifyInfo;
    /** The account that published the item, when it is one the app can follow. */
    public SpipeItem mSubscribeItem;
    /** The item this one reposts, or null when it reposts nothing (or the original is gone). */
    public Article mRepostArticle;
    /** Previews of the links in the item's text. */
    public List<UrlPreviewModel> mUrlPreviewModelList;

    /** The actions shown under the item in a list: "digg", "comment", "share" or "share-no-count". */
    public List<String> bottomActions;
    /** Whether the user has liked the item. */
    public boolean mUserDigg;
    public int mDiggCount;
    public int mCommentCount;
    public int mShareCount;
    public int mRepostCount;
    /** Whether the item takes no comments. */
    public boolean mBanComment;

    public boolean isCommentDisabled() {
        return mBanComment;
    }

    /** The images the item shows, in order. */
    public List<ImageInfo> mImageInfoList;

    /** When the item was put in the feed, in milliseconds. */
    public long mBehotTime;

    @Override
    public long getGroupId() {
        return mGroupId;
    }

    @Override
    public long getItemId() {
        return mItemId;
    }

    /**
     * The key under which a list opened from this article is cached: its group and item ids, for
     * example "12_34".
     */
    public String getListKey() {
        return mGroupId + "_" + mItemId;
    }
}
