/*
 * Keeps server settings in the "app_settings" preferences behind one lazily made instance. update
 * copies each entry of a JSON config in as text with one apply, and get reads a key back. The
 * initialized flag is only stored and read back here.
 */
package com.ss.android.framework.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

/** The app's server settings, stored in the "app_settings" preferences. */
public class SettingsManager {
    private static SettingsManager instance;
    private final Settings settings;
    private volatile boolean initialized;

    private SettingsManager(Context context) {
        settings = new Settings(context.getApplicationContext().getSharedPreferences("app_settings", 0));
    }

    /**
     * Synchronized, so two first callers still make one instance. The context of the first call
     * picks the file, and the contexts of later calls are ignored.
     */
    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        private final SharedPreferences prefs;

        Settings(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /** Stores every entry of config (as text); a null config changes nothing. */
        public void update(JSONObject config) {
            if (config == null) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // String.valueOf turns a nested object or array into its JSON text and a JSON null
                // into the text "null". Keys absent from config keep their stored values.
                editor.putString(key, String.valueOf(config.opt(key)));
            }
            editor.apply();
        }

        public String get(String key) {
            return prefs.getString(key, null);
        }
    }
}
