package com.ss.android.framework.preference;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.framework.AppInit;

/**
 * A group of typed values kept in one SharedPreferences file named by {@link #getPrefName()}.
 * When the stored migration version is lower than {@link #getMigrationVersion()},
 * {@link #onMigrate(int)} runs once with the old version before the first read or write.
 */
public abstract class LiveValueHolder {

  private static final String KEY_MIGRATION_VERSION = "__migration_version";

  private static final Gson GSON = new Gson();

  private SharedPreferences prefs;

  public abstract String getPrefName();

  public abstract int getMigrationVersion();

  public abstract void onMigrate(int oldVersion);

  protected synchronized SharedPreferences getPrefs() {
    if (prefs == null) {
      prefs = AppInit.sApplication.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
      int stored = prefs.getInt(KEY_MIGRATION_VERSION, 0);
      if (stored < getMigrationVersion()) {
        onMigrate(stored);
        prefs.edit().putInt(KEY_MIGRATION_VERSION, getMigrationVersion()).apply();
      }
    }
    return prefs;
  }

  /** One stored value; a missing key reads as the default value. */
  public abstract class Property<T> {
    private final String key;
    private final T defaultValue;

    Property(String key, T defaultValue) {
      this.key = key;
      this.defaultValue = defaultValue;
    }

    public T getDefaultValue() {
      return defaultValue;
    }

    public T getValue() {
      SharedPreferences sp = getPrefs();
      return sp.contains(key) ? read(sp, key) : defaultValue;
    }

    public void setValue(T value) {
      SharedPreferences.Editor editor = getPrefs().edit();
      write(editor, key, value);
      editor.apply();
    }

    /** Writes the value into a bulk write (see {@link #bulk}) instead of on its own. */
    public void put(T value, BulkContentValues values) {
      write(values.editor, key, value);
    }

    abstract T read(SharedPreferences sp, String key);

    abstract void write(SharedPreferences.Editor editor, String key, T value);
  }

  public class BooleanProperty extends Property<Boolean> {
    public BooleanProperty(String key, boolean defaultValue) {
      super(key, defaultValue);
    }

    @Override
    Boolean read(SharedPreferences sp, String key) {
      return sp.getBoolean(key, getDefaultValue());
    }

    @Override
    void write(SharedPreferences.Editor editor, String key, Boolean value) {
      editor.putBoolean(key, value);
    }
  }

  public class IntProperty extends Property<Integer> {
    public IntProperty(String key, int defaultValue) {
      super(key, defaultValue);
    }

    @Override
    Integer read(SharedPreferences sp, String key) {
      return sp.getInt(key, getDefaultValue());
    }

    @Override
    void write(SharedPreferences.Editor editor, String key, Integer value) {
      editor.putInt(key, value);
    }
  }

  public class LongProperty extends Property<Long> {
    public LongProperty(String key, long defaultValue) {
      super(key, defaultValue);
    }

    @Override
    Long read(SharedPreferences sp, String key) {
      return sp.getLong(key, getDefaultValue());
    }

    @Override
    void write(SharedPreferences.Editor editor, String key, Long value) {
      editor.putLong(key, value);
    }
  }

  public class StringProperty extends Property<String> {
    public StringProperty(String key, String defaultValue) {
      super(key, defaultValue);
    }

    @Override
    String read(SharedPreferences sp, String key) {
      return sp.getString(key, getDefaultValue());
    }

    @Override
    void write(SharedPreferences.Editor editor, String key, String value) {
      editor.putString(key, value);
    }
  }

  /** Stored as JSON; the provider's type token rebuilds the generic type when read. */
  public class ObjectProperty<T> extends Property<T> {
    private final TypeTokenProvider<T> provider;

    public ObjectProperty(String key, T defaultValue, TypeTokenProvider<T> provider) {
      super(key, defaultValue);
      this.provider = provider;
    }

    @Override
    T read(SharedPreferences sp, String key) {
      T value = GSON.fromJson(sp.getString(key, null), provider.getTypeToken().getType());
      return value != null ? value : getDefaultValue();
    }

    @Override
    void write(SharedPreferences.Editor editor, String key, T value) {
      editor.putString(key, GSON.toJson(value));
    }
  }

  public abstract static class TypeTokenProvider<T> {
    public abstract TypeToken<T> getTypeToken();
  }

  /** Writes several values in one go: the callback puts each one, and they are applied together. */
  public void bulk(BulkWriteCallback callback) {
    SharedPreferences.Editor editor = getPrefs().edit();
    callback.run(new BulkContentValues(editor));
    editor.apply();
  }

  public interface BulkWriteCallback {
    void run(BulkContentValues values);
  }

  /** The pending writes of one {@link #bulk} call. */
  public static final class BulkContentValues {
    private final SharedPreferences.Editor editor;

    BulkContentValues(SharedPreferences.Editor editor) {
      this.editor = editor;
    }
  }
}
