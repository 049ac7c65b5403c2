package com.ss.android.application.article.feed.weather;

import com.ss.android.framework.statistic.event.EventReporter;

import org.json.JSONException;
import org.json.JSONObject;

/** The statistics events of the weather card: taps on the weather and on locate, the change-city dialog. */
public final class WeatherEventLogger {
    private WeatherEventLogger() {
    }

    public static void logWeatherClick(Object viewTab, Object categoryName) {
        log("weather_click", viewTab, categoryName, null);
    }

    public static void logLocateClick(Object viewTab, Object categoryName) {
        log("weather_locate_click", viewTab, categoryName, null);
    }

    public static void logChangeCityDialogShow(Object viewTab, Object categoryName) {
        log("weather_change_city_show", viewTab, categoryName, null);
    }

    /** The change-city dialog closed: changed says whether the user took the new city. */
    public static void logChangeCityResult(boolean changed, Object viewTab, Object categoryName) {
        log("weather_change_city_result", viewTab, categoryName, changed ? "yes" : "no");
    }

    static void log(String name, Object viewTab, Object categoryName, String result) {
        JSONObject params = new JSONObject();
        try {
            params.put("view_tab", viewTab);
            params.put("category_name", categoryName);
            if (result != null) {
                params.put("result", result);
            }
        } catch (JSONException ignored) {
            // only string keys are put
        }
        EventReporter.INSTANCE.record(name, params);
    }
}
