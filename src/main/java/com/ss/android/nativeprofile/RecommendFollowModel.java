package com.ss.android.nativeprofile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The accounts the server recommends to follow after the user followed one.
 */
public class RecommendFollowModel {
    @SerializedName("follow_recommends")
    private List<RecommendUserItemModel> followRecommendsList;

    public List<RecommendUserItemModel> getFollowRecommendsList() {
        return followRecommendsList;
    }
}
