package com.ss.android.framework.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ss.android.framework.AppInit;
import com.ss.android.utils.GsonProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group of settings kept in one SharedPreferences file, named by getPrefName(), of the app's
 * context. The file is opened on first use, and again if the app's context changes; when it was
 * written by an older migration version, onMigrate runs first with that version.
 */
public abstract class LiveValueHolder {
    private static final String KEY_MIGRATION_VERSION = "live_value_holder_migration_version";

    private Context prefsContext;
    private SharedPreferences prefs;

    protected abstract int getMigrationVersion();

    protected abstract String getPrefName();

    protected abstract void onMigrate(int version);

    protected synchronized SharedPreferences getPrefs() {
        if (prefs == null || prefsContext != AppInit.appContext) {
            prefsContext = AppInit.appContext;
            prefs = prefsContext.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
            int stored = prefs.getInt(KEY_MIGRATION_VERSION, 0);
            if (stored < getMigrationVersion()) {
                onMigrate(stored);
                prefs.edit().putInt(KEY_MIGRATION_VERSION, getMigrationVersion()).apply();
            }
        }
        return prefs;
    }

    /**
     * The values the callback puts are written together, in one edit.
     */
    public void bulk(BulkWriteCallback callback) {
        BulkContentValues values = new BulkContentValues();
        callback.run(values);
        SharedPreferences.Editor editor = getPrefs().edit();
        for (Map.Entry<String, String> entry : values.values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public interface BulkWriteCallback {
        void run(BulkContentValues values);
    }

    /**
     * Values waiting for a bulk write, each as its JSON text.
     */
    public static class BulkContentValues {
        private final Map<String, String> values = new LinkedHashMap<>();
    }

    /**
     * Gives the type that a stored object is read back as, generic arguments included.
     */
    public abstract static class TypeTokenProvider {
        public Object provide() {
            return createTypeToken();
        }

        protected abstract TypeToken<?> createTypeToken();
    }

    /**
     * A string stored under its key; reads give the default when nothing is stored.
     */
    public class StringProperty {
        private final String key;
        private final String defaultValue;

        public StringProperty(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public String getValue() {
            return getPrefs().getString(key, defaultValue);
        }
    }

    /**
     * An object stored as JSON under its key. Reads give the default when nothing is stored or the
     * stored text no longer reads as the type.
     */
    public class ObjectProperty<T> {
        private final String key;
        private final T defaultValue;
        private final TypeTokenProvider typeTokenProvider;

        public ObjectProperty(String key, T defaultValue, TypeTokenProvider typeTokenProvider) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.typeTokenProvider = typeTokenProvider;
        }

        public T getValue() {
            String json = getPrefs().getString(key, null);
            if (json == null) {
                return defaultValue;
            }
            try {
                TypeToken<?> token = (TypeToken<?>) typeTokenProvider.provide();
                T value = GsonProvider.getDefaultGson().fromJson(json, token.getType());
                return value != null ? value : defaultValue;
            } catch (JsonParseException e) {
                return defaultValue;
            }
        }

        public void write(T value, BulkContentValues values) {
            values.values.put(key, GsonProvider.getDefaultGson().toJson(value));
        }
    }
}
