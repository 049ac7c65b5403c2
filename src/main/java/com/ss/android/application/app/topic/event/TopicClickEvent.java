/*
 * Holds one statistics event about a topic: callers fill its fields through the setters, and each
 * field goes out under the snake_case key of its SerializedName annotation. The tag name is fixed
 * at construction, so one class can report under more than one event name.
 */
package com.ss.android.application.app.topic.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent2;

/**
 * A topic tapped or shown in a feed: the topic and where it was.
 */
public class TopicClickEvent extends StatisticEvent2 {
    /**
     * Transient, so Gson leaves the name out of the serialized fields; it is reported only as the
     * tag name.
     */
    private final transient String eventName;
    @SerializedName("topic_id")
    private String topicId;
    @SerializedName("impr_id")
    private String imprId;
    @SerializedName("click_by")
    private String clickBy;
    /**
     * Integer rather than int, so an unset position stays null instead of reading as 0; showFrom
     * is the same.
     */
    @SerializedName("enter_position")
    private Integer enterPosition;
    @SerializedName("view_tab")
    private String viewTab;
    @SerializedName("enter_from")
    private String enterFrom;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("cell_type")
    private String cellType;
    @SerializedName("track_info")
    private String trackInfo;
    @SerializedName("show_from")
    private Integer showFrom;

    /**
     * Falls through to the named constructor with null, which picks the default name.
     */
    public TopicClickEvent() {
        this(null);
    }

    /** An event under the given name; null for "topic_click". */
    public TopicClickEvent(String eventName) {
        this.eventName = eventName != null ? eventName : "topic_click";
    }

    @Override
    public String getTagName() {
        return eventName;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setImprId(String imprId) {
        this.imprId = imprId;
    }

    public void setClickBy(String clickBy) {
        this.clickBy = clickBy;
    }

    public void setEnterPosition(Integer enterPosition) {
        this.enterPosition = enterPosition;
    }

    public void setViewTab(String viewTab) {
        this.viewTab = viewTab;
    }

    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    public void setShowFrom(Integer showFrom) {
        this.showFrom = showFrom;
    }
}
