/*
 * Statistics event "ugc_post_result". Callers fill it through the setters, and only clickBy can be
 * read back.
 */
package com.ss.android.application.article.opinion.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent2;

/** The result of a post or repost: success or fail (with reason and tag), and its permissions. */
public class PostResultEvent extends StatisticEvent2 {
    @SerializedName("click_by")
    private String clickBy;
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("result")
    private String result;
    /**
     * fail_reason and fail_tag are left null unless a caller sets them, such as on a failed post.
     */
    @SerializedName("fail_reason")
    private String failReason;
    @SerializedName("fail_tag")
    private String failTag;
    /**
     * The two permissions are the same ints that ImageDimensions sends with the post as visibility
     * and comment_permission. Both stay 0 until set.
     */
    @SerializedName("primary_permission")
    private int primaryPermission;
    @SerializedName("secondary_permission")
    private int secondaryPermission;

    @Override
    public String getTagName() {
        return "ugc_post_result";
    }

    /**
     * The only getter, so code holding the event can see which click started the post.
     */
    public String getClickBy() {
        return clickBy;
    }

    public void setClickBy(String clickBy) {
        this.clickBy = clickBy;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setFailTag(String failTag) {
        this.failTag = failTag;
    }

    public void setPrimaryPermission(int primaryPermission) {
        this.primaryPermission = primaryPermission;
    }

    public void setSecondaryPermission(int secondaryPermission) {
        this.secondaryPermission = secondaryPermission;
    }
}
