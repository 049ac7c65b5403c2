package com.ss.android.application.article.feed.helper;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.image.ImageInfo;

import java.util.List;

/**
 * Which of an article's pictures a cell shows.
 */
public class ArticleImageUtils {
    /** The article's middle-sized image, else its large one, else the first of its list; null without any. */
    public static ImageInfo getMiddleImage(Article article) {
        if (article != null && article.mMiddleImage != null) {
            return article.mMiddleImage;
        }
        return getImageInfo(article);
    }

    /** The article's large image, else its middle one, else the first of its list; null without any. */
    public static ImageInfo getImageInfo(Article article) {
        if (article == null) {
            return null;
        }
        if (article.mLargeImage != null) {
            return article.mLargeImage;
        }
        if (article.mMiddleImage != null) {
            return article.mMiddleImage;
        }
        List<ImageInfo> images = article.mImageInfoList;
        if (images != null) {
            for (ImageInfo image : images) {
                if (image != null) {
                    return image;
                }
            }
        }
        return null;
    }
}
