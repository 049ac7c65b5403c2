package com.ss.android.commentcore.list.detail;

/**
 * A comment's detail. Only the commenter's profile is in the build now.
 */
public class CommentDetail {
    /** Who wrote a comment: the user's id, name, avatar, whether verified, and auth text. */
    public static class CommentProfile {
        private long userId;
        private String userName;
        private String avatarUrl;
        private boolean verified;
        private String authInfo;

        public CommentProfile(long userId, String userName, String avatarUrl, boolean verified,
            String authInfo) {
            update(userId, userName, avatarUrl, verified, authInfo);
        }

        public void update(long userId, String userName, String avatarUrl, boolean verified,
            String authInfo) {
            this.userId = userId;
            this.userName = userName;
            this.avatarUrl = avatarUrl;
            this.verified = verified;
            this.authInfo = authInfo;
        }
    }
}
