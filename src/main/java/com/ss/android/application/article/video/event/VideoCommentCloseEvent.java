package com.ss.android.application.article.video.event;

/** A video's comments were closed: the feed brings the video's cell up to date. */
public class VideoCommentCloseEvent {
    public final long groupId;

    public VideoCommentCloseEvent(long groupId) {
        this.groupId = groupId;
    }
}
