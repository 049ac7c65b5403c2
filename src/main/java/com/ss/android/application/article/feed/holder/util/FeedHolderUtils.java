package com.ss.android.application.article.feed.holder.util;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleTypes;
import com.ss.android.application.article.article.CellRef;

import com.ss.android.framework.image.ImageInfo;

import java.util.List;

/**
 * Chooses how an article cell is drawn (its style number, which ArticleViewTypeResolver turns into
 * a holder) from what the article holds.
 */
public class FeedHolderUtils {
    /** Articles: text only, a picture at the right, three pictures, a large video. */
    public static final int STYLE_TEXT = 0;
    public static final int STYLE_RIGHT_IMAGE = 1;
    public static final int STYLE_TRIPLE_IMAGE = 3;
    public static final int STYLE_LARGE_VIDEO = 5;
    /** Opinions: no picture, one large, two or three, four or more, a video. */
    public static final int STYLE_OPINION_NO_IMAGE = 47;
    public static final int STYLE_OPINION_LARGE_IMAGE = 48;
    public static final int STYLE_OPINION_DOUBLE_IMAGE = 49;
    public static final int STYLE_OPINION_FOUR_IMAGE = 50;
    public static final int STYLE_OPINION_VIDEO = 51;
    /** Reposts, by what the reposted item holds. */
    public static final int STYLE_REPOST_NO_IMAGE = 55;
    public static final int STYLE_REPOST_LARGE_IMAGE = 56;
    public static final int STYLE_REPOST_DOUBLE_IMAGE = 57;
    public static final int STYLE_REPOST_TRIPLE_IMAGE = 58;
    public static final int STYLE_REPOST_VIDEO = 59;
    public static final int STYLE_REPOST_TEXT = 60;
    public static final int STYLE_REPOST_DELETED = 61;
    public static final int STYLE_REPOST_ARTICLE = 64;

    /** The style of a type 0 cell in the list fromWhere (its list type); 0 without an article. */
    public static int getViewType(int fromWhere, CellRef item, int screenWidth, int dislikeMarginRight) {
        Article article = item.article;
        if (article == null) {
            return STYLE_TEXT;
        }
        if (ArticleTypes.isEventsStyle(article.mListStyle) || article.mListStyle == 52 || article.mListStyle == 53) {
            return article.mListStyle;
        }
        if (article.isOpinion()) {
            return article.mRepostArticle != null || article.mListStyle >= 54 ? getRepostStyle(article.mRepostArticle)
                    : getOpinionStyle(article);
        }
        if (article.hasVideo()) {
            return STYLE_LARGE_VIDEO;
        }
        int images = imageCount(article);
        if (images >= 3) {
            return STYLE_TRIPLE_IMAGE;
        }
        return images > 0 || article.mMiddleImage != null || article.mLargeImage != null ? STYLE_RIGHT_IMAGE : STYLE_TEXT;
    }

    private static int getOpinionStyle(Article article) {
        if (article.hasVideo()) {
            return STYLE_OPINION_VIDEO;
        }
        int images = imageCount(article);
        if (images >= 4) {
            return STYLE_OPINION_FOUR_IMAGE;
        }
        if (images >= 2) {
            return STYLE_OPINION_DOUBLE_IMAGE;
        }
        return images == 1 ? STYLE_OPINION_LARGE_IMAGE : STYLE_OPINION_NO_IMAGE;
    }

    private static int getRepostStyle(Article origin) {
        if (origin == null || origin.isDeleted()) {
            return STYLE_REPOST_DELETED;
        }
        if (!origin.isOpinion()) {
            return STYLE_REPOST_ARTICLE;
        }
        if (origin.hasVideo()) {
            return STYLE_REPOST_VIDEO;
        }
        int images = imageCount(origin);
        if (images >= 3) {
            return STYLE_REPOST_TRIPLE_IMAGE;
        }
        if (images == 2) {
            return STYLE_REPOST_DOUBLE_IMAGE;
        }
        if (images == 1) {
            return STYLE_REPOST_LARGE_IMAGE;
        }
        return origin.mUrlPreviewModelList != null && !origin.mUrlPreviewModelList.isEmpty() ? STYLE_REPOST_NO_IMAGE : STYLE_REPOST_TEXT;
    }

    private static int imageCount(Article article) {
        List<?> images = article.mImageInfoList;
        return images != null ? images.size() : 0;
    }

    /**
     * The height of an article's large image shown maxWidth wide: its own aspect, or 9:16 without
     * a size; widthSpec, when set, is the width the image is laid out at instead.
     */
    public static int computeImageHeight(Article article, int maxWidth, int widthSpec) {
        int width = widthSpec > 0 ? Math.min(widthSpec, maxWidth) : maxWidth;
        ImageInfo image = article != null ? article.mLargeImage : null;
        if (image == null || image.mWidth <= 0 || image.mHeight <= 0) {
            return width * 9 / 16;
        }
        return (int) ((long) width * image.mHeight / image.mWidth);
    }
}
