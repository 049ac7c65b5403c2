package com.ss.android.application.app.packages.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Turns a comma-separated list of package names into the "packages" event parameter. */
public final class PackageJsonUtils {
    private PackageJsonUtils() {
    }

    public static JSONObject toJson(String pkgNames) {
        JSONArray array = new JSONArray();
        for (String name : pkgNames.split(",")) {
            if (!name.trim().isEmpty()) {
                array.put(name.trim());
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("packages", array);
        } catch (JSONException e) {
            // not thrown for a non-null key
        }
        return json;
    }
}
