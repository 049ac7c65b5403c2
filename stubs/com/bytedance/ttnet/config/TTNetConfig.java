// Stand-in for the maker's TTNet SDK, which no registry serves: its configuration, the in-house
// switch (process-wide) and a configuration value kept in the app's preferences.
package com.bytedance.ttnet.config;

import android.content.Context;
import android.content.SharedPreferences;

public class TTNetConfig {
    public static volatile boolean enabled;
    private static TTNetConfig instance;
    private final SharedPreferences prefs;

    private TTNetConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ttnet_config", Context.MODE_PRIVATE);
    }

    public static synchronized TTNetConfig getInstance(Context context) {
        if (instance == null) {
            instance = new TTNetConfig(context);
        }
        return instance;
    }

    public String getValue() {
        return prefs.getString("value", null);
    }

    public void setValue(String value) {
        prefs.edit().putString("value", value).apply();
    }
}
