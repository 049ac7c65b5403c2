/*
 * Adds a source's details to SpipeItem, and the name it shows prefers the source's name over the
 * inherited one. Its follow state lives in its own field, apart from SpipeItem's subscribeStatus.
 * Its sourceId is likewise kept apart from the user id that getId returns.
 */
package com.ss.android.application.subscribe;

/** A source the user can subscribe to, as an article's detail describes it. */
public class SubscribeItem extends SpipeItem {
    private String description;
    private String iconUrl;
    private long sourceId;
    private String sourceName;
    private long followCount;
    private long postCount;
    private String userAuthInfo;
    /** 1 while the user follows the account, 0 while not. */
    private int followState;

    public SubscribeItem() {
        // Starts with no name and user type 0 until the setters fill it.
        super(null, 0);
    }

    @Override
    public String getName() {
        // With setSourceName("News") this gives "News"; without a source name it gives the
        // inherited name, which is null until setName is called.
        return sourceName != null ? sourceName : super.getName();
    }

    public String getDescription() {
        return description;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    /** The same as setFollowState. */
    public void setFollowStatus(int followStatus) {
        this.followState = followStatus;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Reads the count that setFollowCount stores.
     */
    public long getFollowerCount() {
        return followCount;
    }

    public long getPostCount() {
        return postCount;
    }

    /** Whether the source's icon shines; no request marks one. */
    public boolean isShining() {
        return shining;
    }

    private boolean shining;

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public void setPostCount(long postCount) {
        this.postCount = postCount;
    }

    public void setUserAuthInfo(String userAuthInfo) {
        this.userAuthInfo = userAuthInfo;
    }
}
