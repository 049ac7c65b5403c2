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

        /** Queues the text for the bulk write; null takes the stored value away. */
        public void put(String value, BulkContentValues values) {
            values.values.put(key, value);
        }
    }

    /**
     * A value stored as JSON under its key. Reads give the default when nothing is stored, the stored
     * text is null, or it no longer reads as the type.
     */
    public class JsonProperty<T> {
        private final String key;
        private final T defaultValue;
        private final Class<T> type;

        JsonProperty(String key, T defaultValue, Class<T> type) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.type = type;
        }

        public T getValue() {
            String json = getPrefs().getString(key, null);
            if (json == null) {
                return defaultValue;
            }
            try {
                T value = GsonProvider.getDefaultGson().fromJson(json, type);
                return value != null ? value : defaultValue;
            } catch (JsonParseException e) {
                return defaultValue;
            }
        }

        /** Queues the value for the bulk write; null takes the stored value away. */
        public void put(T value, BulkContentValues values) {
            values.values.put(key, value == null ? null : GsonProvider.getDefaultGson().toJson(value));
        }
    }

    public class BooleanProperty extends JsonProperty<Boolean> {
        public BooleanProperty(String key, boolean defaultValue) {
            super(key, defaultValue, Boolean.class);
        }
    }

    public class IntProperty extends JsonProperty<Integer> {
        public IntProperty(String key, int defaultValue) {
            super(key, defaultValue, Integer.class);
        }
    }

    public class LongProperty extends JsonProperty<Long> {
        public LongProperty(String key, long defaultValue) {
            super(key, defaultValue, Long.class);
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
            put(value, values);
        }

        public T get() {
            return getValue();
        }

        /** Queues the value for the bulk write; null takes the stored value away. */
        public void put(T value, BulkContentValues values) {
            values.values.put(key, value == null ? null : GsonProvider.getDefaultGson().toJson(value));
        }
    }
}
