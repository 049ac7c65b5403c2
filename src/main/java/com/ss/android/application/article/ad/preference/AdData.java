package com.ss.android.application.article.ad.preference;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The ad part of the server's settings ("ad_data"), as AdSettings keeps it. */
public class AdData {
    @SerializedName("fb_ad_enable_intensive_style")
    public Integer fbAdEnableIntensiveStyle;
    @SerializedName("ad_api_configs")
    public List<AdApiConfig> mAdApiConfigs;
}
