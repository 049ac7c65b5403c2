/*
 * Holds the feed's cell events, each an Event subclass that names itself through getTagName and
 * carries the fields Gson writes under their @SerializedName keys. Likes, buries and follows come
 * in pairs: one class for the action and one for its undo, each with its own tag. FollowEvent and
 * UnfollowEvent share the source_id field through their abstract parent. FeedPageEvent is a
 * PageEvent that adds no fields of its own.
 */
package com.ss.android.application.app.stats;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.Event;
import com.ss.android.framework.statistic.event.PageEvent;

/**
 * The feed's statistics events: what the user did with a cell of a list.
 */
public final class Events {
    private Events() {
    }

    /** The feed page's own parameters, which its events merge in. */
    public static class FeedPageEvent extends PageEvent {
    }

    /** A cell opened. */
    public static class ArticleClickEvent extends Event {
        @SerializedName("theme")
        public String mTheme;

        @Override
        public String getTagName() {
            return "click_article";
        }
    }

    /** The share button of a cell. */
    public static class ShareClickEvent extends Event {
        @SerializedName("view_section")
        public String mViewSection;
        /**
         * An int, so it stays 0 until setDialogType gives it a value.
         */
        @SerializedName("dialog_type")
        public int mDialogType;

        public void setDialogType(int dialogType) {
            mDialogType = dialogType;
        }

        @Override
        public String getTagName() {
            return "share_click";
        }
    }

    /** The comment button of a cell. */
    public static class CommentClickEvent extends Event {
        /**
         * The field name differs from the others, but it is written under view_section like
         * mViewSection in ShareClickEvent.
         */
        @SerializedName("view_section")
        public String view_Section;
        /**
         * An Integer rather than an int, so it can be null when no count is set, unlike the int
         * fields of these events.
         */
        @SerializedName("comment_count")
        public Integer mArticleCommentCount;

        @Override
        public String getTagName() {
            return "comment_click";
        }
    }

    public static class LikeEvent extends Event {
        @SerializedName("like_by")
        public String likeBy;
        /**
         * An int rather than a boolean, so it is written as a number and is 0 unless set.
         */
        @SerializedName("is_fullscreen")
        public int is_fullscreen;

        @Override
        public String getTagName() {
            return "like";
        }
    }

    /**
     * The undo of LikeEvent, tagged like_cancel; it carries is_fullscreen but no like_by.
     */
    public static class UnlikeEvent extends Event {
        @SerializedName("is_fullscreen")
        public int is_fullscreen;

        @Override
        public String getTagName() {
            return "like_cancel";
        }
    }

    /**
     * Carries no fields of its own; only its tag, bury, tells it apart.
     */
    public static class BuryEvent extends Event {
        @Override
        public String getTagName() {
            return "bury";
        }
    }

    /**
     * The undo of BuryEvent, tagged bury_cancel, also with no fields of its own.
     */
    public static class UnburyEvent extends Event {
        @Override
        public String getTagName() {
            return "bury_cancel";
        }
    }

    /** A source shielded from the share panel. */
    public static class ShieldEvent extends Event {
        @SerializedName("group_id")
        public String mGroupId;
        @SerializedName("item_id")
        public String mItemId;
        @SerializedName("aggr_type")
        public int mAggreType;
        @SerializedName("view_section")
        public String mViewSection;

        @Override
        public String getTagName() {
            return "shield";
        }
    }

    /** A follow or unfollow of a cell's source. */
    public abstract static class SubscribeEvent extends Event {
        /**
         * Written under source_id, not the subscribe_source_id key used by the AppEvents follow
         * event.
         */
        @SerializedName("source_id")
        public String mSubscribeSourceId;
    }

    public static class FollowEvent extends SubscribeEvent {
        @Override
        public String getTagName() {
            return "follow";
        }
    }

    /**
     * Differs from FollowEvent only in its tag.
     */
    public static class UnfollowEvent extends SubscribeEvent {
        @Override
        public String getTagName() {
            return "unfollow";
        }
    }

    /** The replay button at the end of a video. */
    public static class ReplayEvent extends Event {
        @Override
        public String getTagName() {
            return "video_replay";
        }
    }
}
