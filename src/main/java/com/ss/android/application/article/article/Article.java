package com.ss.android.application.article.article;

import com.ss.android.application.subscribe.SpipeItem;
import com.ss.android.coremodel.AuthorVerifyInfo;

import java.util.List;

/**
 * An item of the feed as the server sends it: an article, or an opinion (a user's post), which may
 * repost another item.
 */
public class Article {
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
}
