package com.ss.android.application.article.video.event;

import com.ss.android.application.article.article.Article;

/** The comment button of a video in a feed was tapped: the feed opens the video's comments. */
public class VideoCommentClickEvent {
    public final Article article;

    public VideoCommentClickEvent(Article article) {
        this.article = article;
    }
}
