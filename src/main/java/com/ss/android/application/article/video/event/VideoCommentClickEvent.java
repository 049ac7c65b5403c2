package com.ss.android.application.article.video.event;

import android.os.Bundle;

import com.ss.android.application.article.article.Article;

/** The comment button of a video in a feed was tapped: the feed opens the video's comments. */
public class VideoCommentClickEvent {
    public final Article article;
    /** Where the comments were asked from, such as "video_fullscreen"; null from a feed cell. */
    public final String detailView;
    /** Rewrites the comment dialog's arguments, when set. */
    public final ArgsTransformer argsTransformer;

    public VideoCommentClickEvent(Article article) {
        this(article, null, null);
    }

    public VideoCommentClickEvent(Article article, String detailView, ArgsTransformer argsTransformer) {
        this.article = article;
        this.detailView = detailView;
        this.argsTransformer = argsTransformer;
    }

    public interface ArgsTransformer {
        Bundle transform(Bundle args);
    }
}
