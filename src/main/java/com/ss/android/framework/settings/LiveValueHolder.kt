package com.ss.android.framework.settings

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.ss.android.framework.AppInit
import com.ss.android.utils.GsonProvider

/**
 * A group of values kept in one preferences file ([getPrefName]). Each property reads its stored
 * value, or its default when nothing (or nothing readable) is stored; writes are gathered by
 * [bulk] and applied together. When [getMigrationVersion] is above the version stored in the file,
 * [onMigrate] runs once with the stored version before the first read.
 */
abstract class LiveValueHolder {

  protected abstract fun getPrefName(): String

  protected abstract fun getMigrationVersion(): Int

  protected abstract fun onMigrate(version: Int)

  private fun prefs(): SharedPreferences {
    val p = AppInit.appContext.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE)
    val stored = p.getInt(KEY_MIGRATION_VERSION, 0)
    if (stored < getMigrationVersion()) {
      onMigrate(stored)
      p.edit().putInt(KEY_MIGRATION_VERSION, getMigrationVersion()).apply()
    }
    return p
  }

  /** Runs [callback] to collect writes, then applies them to the file in one edit. */
  fun bulk(callback: BulkWriteCallback) {
    val values = BulkContentValues()
    callback.run(values)
    val editor = prefs().edit()
    for ((key, value) in values.values) {
      if (value == null) editor.remove(key) else editor.putString(key, value)
    }
    editor.apply()
  }

  interface BulkWriteCallback {
    fun run(values: BulkContentValues)
  }

  /** The writes of one [bulk] call, by key. */
  class BulkContentValues {
    internal val values = LinkedHashMap<String, String?>()
  }

  /** Gives the generic type a stored object is read back as. */
  abstract class TypeTokenProvider {
    open fun provide(): Any = createTypeToken()

    protected abstract fun createTypeToken(): TypeToken<*>
  }

  /** An object stored as JSON under [key]. */
  inner class ObjectProperty<T>(
      private val key: String,
      private val defaultValue: T,
      private val typeTokenProvider: TypeTokenProvider
  ) {
    val value: T
      get() {
        val json = prefs().getString(key, null) ?: return defaultValue
        return try {
          val type = (typeTokenProvider.provide() as TypeToken<*>).type
          GsonProvider.getDefaultGson().fromJson<T>(json, type) ?: defaultValue
        } catch (e: Exception) {
          defaultValue
        }
      }

    /** Adds [value] to the writes of a [bulk] call; null removes the stored value. */
    fun write(value: T?, values: BulkContentValues) {
      values.values[key] = value?.let { GsonProvider.getDefaultGson().toJson(it) }
    }
  }

  private companion object {
    const val KEY_MIGRATION_VERSION = "__migration_version"
  }
}
