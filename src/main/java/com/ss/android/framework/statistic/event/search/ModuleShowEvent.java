package com.ss.android.framework.statistic.event.search;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.Event;

/** A search module (such as an article's keywords) shown: what it holds and where. */
public class ModuleShowEvent extends Event {
    @SerializedName("item_type")
    public String mItemType;
    @SerializedName("item_num")
    public int mItemNum;
    @SerializedName("module_rank")
    public int mModuleRank;
    @SerializedName("query")
    public String mQuery;
    @SerializedName("search_source")
    public String mSearchSource;

    @Override
    public String getTagName() {
        return "search_module_show";
    }
}
