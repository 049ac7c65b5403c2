package com.ss.android.application.article.comment;

import com.ss.android.application.commentbusiness.comment.CommentItem;

/** The comments of an article page; its Callback is the page that shows them. */
public final class CommentManager {
    private CommentManager() {
    }

    /** Told what happens to the page's comments. */
    public interface Callback {
        void onCommentLoaded();

        void onCommentLoadFailed();

        void onCommentPosted(CommentItem commentItem);

        void onCommentDeleted(CommentItem commentItem);

        void onCommentUpdated(CommentItem commentItem, boolean z);

        void onCommentReplaced(CommentItem deleteComment, CommentItem newItem);

        void onCommentSectionShown();

        boolean shouldHideComment();

        boolean isCommentDialogShowing();
    }
}
