package com.ss.android.application.article.feed.weather;

import com.google.gson.annotations.SerializedName;

/** The weather of one day to come, as a weather card's forecast lists it. */
public class Forecast {
    @SerializedName("date")
    public String date;
    @SerializedName("high")
    public String high;
    @SerializedName("low")
    public String low;
    @SerializedName("description")
    public String description;
    @SerializedName("icon_url")
    public String iconUrl;
}
