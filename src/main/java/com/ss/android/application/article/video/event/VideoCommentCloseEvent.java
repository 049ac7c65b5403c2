package com.ss.android.application.article.video.event;

import com.ss.android.application.article.article.Article;

/** A video's comments were closed: the feed brings the video's cell up to date. */
public class VideoCommentCloseEvent {
    public final long groupId;
    /** The article whose comments closed, when the sender has it. */
    public final Article article;

    public VideoCommentCloseEvent(long groupId) {
        this.groupId = groupId;
        this.article = null;
    }

    public VideoCommentCloseEvent(Article article) {
        this.groupId = article != null ? article.mGroupId : 0L;
        this.article = article;
    }
}
