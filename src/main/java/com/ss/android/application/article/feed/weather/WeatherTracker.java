/*
 * Four static wrappers, each passing a fixed event name with the view tab and category name to
 * WeatherEventLogger.log with no result, so each event carries only view_tab and category_name.
 */
package com.ss.android.application.article.feed.weather;

/** The statistics events of the location dialogs: the GPS-off dialog and the blurry-location dialog. */
public final class WeatherTracker {
    /**
     * Private, so the class is used only through its static methods.
     */
    private WeatherTracker() {
    }

    /**
     * The methods differ only in their event names; a dialog's show and its confirm are separate
     * events.
     */
    public static void onGpsCloseShown(Object viewTab, Object categoryName) {
        WeatherEventLogger.log("gps_close_dialog_show", viewTab, categoryName, null);
    }

    public static void onGpsCloseConfirmed(Object viewTab, Object categoryName) {
        WeatherEventLogger.log("gps_close_dialog_confirm", viewTab, categoryName, null);
    }

    public static void onBlurryShown(Object viewTab, Object categoryName) {
        WeatherEventLogger.log("location_blurry_dialog_show", viewTab, categoryName, null);
    }

    public static void onBlurryConfirmed(Object viewTab, Object categoryName) {
        WeatherEventLogger.log("location_blurry_dialog_confirm", viewTab, categoryName, null);
    }
}
