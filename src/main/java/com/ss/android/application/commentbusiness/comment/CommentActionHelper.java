package com.ss.android.application.commentbusiness.comment;

/** Likes and dislikes of comments; its Callback is the page whose comment was acted on. */
public final class CommentActionHelper {
    private CommentActionHelper() {
    }

    /** Told when a comment (by its id) was liked or disliked. */
    public interface Callback {
        void onCommentLiked(String commentId);

        void onCommentDisliked(String commentId);

        /** The user signed in to act on a comment. */
        void onLoginSuccess();
    }
}
