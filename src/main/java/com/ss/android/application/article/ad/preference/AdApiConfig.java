package com.ss.android.application.article.ad.preference;

import com.google.gson.annotations.SerializedName;

/** How the app asks one ad source for its ads: the source's name and the address of its ad API. */
public class AdApiConfig {
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
}
