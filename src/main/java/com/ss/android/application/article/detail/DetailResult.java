package com.ss.android.application.article.detail;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.image.ImageInfo;

import java.util.List;

/** An article's detail as fetched: its content, pictures and gallery, or that it was deleted. */
public class DetailResult {
    public Article article;
    public long groupId;
    public long itemId;
    public int aggrType;
    public String content;
    public String clientExtra;
    public long fetchTime;
    public List<ImageInfo> imageDetail;
    public List<ImageInfo> thumbImages;
    public List<GalleryParser.Item> gallery;
    private boolean deleted;

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
