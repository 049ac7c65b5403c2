package com.ss.android.application.article.feed.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ss.android.utils.GsonProvider;

import java.util.List;

/**
 * The weather a feed card (cell 30) is handed (the "weather_info" JSON a breaking-news page is
 * opened with), read by Gson: the city, the weather now and the forecast. It travels in bundles as
 * its JSON.
 */
public class WeatherModel implements Parcelable {
    @SerializedName("weather")
    public Weather weather;

    /** The weather of a city: now (condition) and the days to come (forecasts). */
    public static class Weather {
        @SerializedName("condition")
        public Condition condition;
        @SerializedName("city")
        public City city;
        @SerializedName("forecasts")
        public List<Forecast> forecasts;
    }

    public static class Condition {
        @SerializedName("temperature")
        public String temperature;
        @SerializedName("description")
        public String description;
        @SerializedName("icon_url")
        public String iconUrl;
    }

    public static class City {
        @SerializedName("id")
        public Integer id;
        @SerializedName("name")
        public String name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonProvider.getGson().toJson(this));
    }

    public static final Creator<WeatherModel> CREATOR = new Creator<WeatherModel>() {
        @Override
        public WeatherModel createFromParcel(Parcel source) {
            return GsonProvider.getGson().fromJson(source.readString(), WeatherModel.class);
        }

        @Override
        public WeatherModel[] newArray(int size) {
            return new WeatherModel[size];
        }
    };
}
