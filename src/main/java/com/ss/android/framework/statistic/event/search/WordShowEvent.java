/*
 * Builds the event for a search word being shown, tagged "search_word_show"; callers fill the six
 * public fields, which go out under their @SerializedName keys.
 */
package com.ss.android.framework.statistic.event.search;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.Event;

/** A search word (such as a keyword under an article) shown. */
public class WordShowEvent extends Event {
    @SerializedName("query")
    public String mQuery;
    @SerializedName("search_source")
    public String mSearchSource;
    @SerializedName("rank")
    public int mRank;
    @SerializedName("search_id")
    public String mSearchId;
    @SerializedName("word_content")
    public String mWordContent;
    @SerializedName("word_type")
    public String mWordType;

    /**
     * The fields match WordClickEvent's exactly; only this tag tells a show from a tap.
     */
    @Override
    public String getTagName() {
        return "search_word_show";
    }
}
