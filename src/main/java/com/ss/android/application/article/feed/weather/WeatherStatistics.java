package com.ss.android.application.article.feed.weather;

/** The statistics events of the location permission asked for the weather card. */
public final class WeatherStatistics {
    private WeatherStatistics() {
    }

    public static void reportEnter(Object viewTab, Object categoryName) {
        WeatherEventLogger.log("location_permission_show", viewTab, categoryName, null);
    }

    public static void reportGranted(Object viewTab, Object categoryName) {
        WeatherEventLogger.log("location_permission_granted", viewTab, categoryName, null);
    }
}
