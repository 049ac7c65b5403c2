/*
 * Gson-named body of a repost. It is also a UgcPost, whose group and item ids are those of the
 * reposted item rather than of the chain's root.
 */
package com.ss.android.application.article.opinion.ugc.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.buzz.RichSpan;

import java.util.List;

/**
 * What a repost sends: the reposted group and item, the root group and item of the chain, the text
 * that goes with it with its mentions and hashtags, and its permissions.
 */
public class OpinionRepostBean implements com.ss.android.application.article.opinion.ugc.draft.UgcPost {
    @SerializedName("group_id")
    private long groupId;
    @SerializedName("item_id")
    private long itemId;
    /**
     * The first post of the repost chain, kept apart from groupId and itemId, which name the item
     * that was reposted directly.
     */
    @SerializedName("root_group_id")
    private long rootGroupId;
    @SerializedName("root_item_id")
    private long rootItemId;
    @SerializedName("content")
    private String content;
    /**
     * Each span covers a range of content by start and length, which is how HashtagHelper cuts out
     * a hashtag's name.
     */
    @SerializedName("rich_contents")
    private List<RichSpan.RichSpanItem> richContents;
    /**
     * Not set by the constructor, so it stays null until setPermission is called.
     */
    @SerializedName("permission")
    private ImageDimensions permission;

    public OpinionRepostBean(long groupId, long itemId, long rootGroupId, long rootItemId, String content,
            List<RichSpan.RichSpanItem> richContents) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.rootGroupId = rootGroupId;
        this.rootItemId = rootItemId;
        this.content = content;
        this.richContents = richContents;
    }

    @Override
    public long getGroupId() {
        return groupId;
    }

    @Override
    public long getItemId() {
        return itemId;
    }

    public long getRootGroupId() {
        return rootGroupId;
    }

    public long getRootItemId() {
        return rootItemId;
    }

    public String getContent() {
        return content;
    }

    /**
     * The span ranges index into content, so changing the text without setting matching rich
     * contents leaves them pointing at the wrong characters.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public List<RichSpan.RichSpanItem> getRichContents() {
        return richContents;
    }

    /**
     * Replaces the list reference itself, so the bean holds whatever list the caller passes in.
     */
    public void setRichContents(List<RichSpan.RichSpanItem> richContents) {
        this.richContents = richContents;
    }

    public ImageDimensions getPermission() {
        return permission;
    }

    public void setPermission(ImageDimensions permission) {
        this.permission = permission;
    }
}
