package com.ss.android.application.article.detail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.article.Article;
import com.ss.android.article.master.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.base.SSImageView;

/** The views of one related item of an article page (its title and, when it has one, its picture), kept as the view's tag. */
public class RelatedNewsTag {
    final Context context;
    final int thumbWidth;
    final int thumbHeight;
    final int largeThumbWidth;
    final int largeThumbHeight;
    TextView titleView;
    SSImageView imageView;
    public int position;
    public Article article;

    public RelatedNewsTag(Context context, int thumbWidth, int thumbHeight, int largeThumbWidth, int largeThumbHeight) {
        this.context = context;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.largeThumbWidth = largeThumbWidth;
        this.largeThumbHeight = largeThumbHeight;
    }

    /** The picture a related article shows: its middle one, else its large one, else its first; null without one. */
    public static ImageInfo resolve(Article article) {
        if (article == null) {
            return null;
        }
        if (article.mMiddleImage != null) {
            return article.mMiddleImage;
        }
        if (article.mLargeImage != null) {
            return article.mLargeImage;
        }
        return article.mImageInfoList != null && !article.mImageInfoList.isEmpty() ? article.mImageInfoList.get(0) : null;
    }

    public void bindView(View view) {
        titleView = view.findViewById(R.id.related_news_title);
        imageView = view.findViewById(R.id.related_news_image);
    }

    public void bindPosition(int position, Article article) {
        this.position = position;
        this.article = article;
        titleView.setText(article != null ? article.mTitle : null);
        ImageInfo image = resolve(article);
        if (imageView != null && image != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.resize(thumbWidth, thumbHeight).load(image.mImageInfoUrl);
        } else if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }
}
