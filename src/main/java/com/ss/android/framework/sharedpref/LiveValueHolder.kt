/*
 * Backs typed settings with one SharedPreferences file. Each inner Property reads and writes its
 * own key through the holder's prefs, which opens the file on first access and first runs
 * onMigrate when the stored version is below migrationVersion. A single set applies one edit of
 * its own. bulk hands one shared editor to a callback, properties add to it through setInBulk, and
 * bulk applies them all together. Object values are kept as Gson JSON text and read back with a
 * type token.
 */
package com.ss.android.framework.sharedpref

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.android.framework.AppInit

/**
 * A group of typed values kept in one SharedPreferences file named by [prefName]. When the stored
 * migration version is lower than [migrationVersion], [onMigrate] runs once with the old version
 * before the first read or write.
 */
abstract class LiveValueHolder {

    abstract val prefName: String

    abstract val migrationVersion: Int

    abstract fun onMigrate(version: Int)

    /**
     * Lazy, so the overridden prefName and migrationVersion are first read when a value is used,
     * not while this base class is still being constructed. The default lazy mode is synchronized,
     * so the migration check runs once.
     */
    private val prefs: SharedPreferences by lazy {
        AppInit.sApplication.getSharedPreferences(prefName, Context.MODE_PRIVATE).also {
            val stored = it.getInt(KEY_MIGRATION_VERSION, 0)
            if (stored < migrationVersion) {
                onMigrate(stored)
                // The new version is written after onMigrate returns. For example, a stored 0 with
                // migrationVersion 1 calls onMigrate(0) once, then stores 1, so later opens skip
                // the migration.
                it.edit().putInt(KEY_MIGRATION_VERSION, migrationVersion).apply()
            }
        }
    }

    /**
     * Writes every value set through [BulkContentValues] in [callback] with one editor.
     */
    fun bulk(callback: BulkWriteCallback) {
        val editor = prefs.edit()
        // The callback runs as an extension on BulkContentValues, and each setInBulk writes into
        // this same editor. Nothing is saved until apply below.
        callback.block(BulkContentValues(editor))
        editor.apply()
    }

    class BulkContentValues internal constructor(internal val editor: SharedPreferences.Editor)

    class BulkWriteCallback(internal val block: BulkContentValues.() -> Unit)

    /** One stored value; a missing key reads as [default]. */
    abstract inner class Property<T>(val key: String, val default: T) {

        /**
         * A read checks contains first, so a key with nothing stored gives default without calling
         * read. Each set opens and applies its own editor.
         */
        var value: T
            get() = if (prefs.contains(key)) read(prefs) else default
            set(value) {
                prefs.edit().also { write(it, value) }.apply()
            }

        fun get(): T = value

        fun set(value: T) {
            this.value = value
        }

        fun setInBulk(value: T, bulkContentValues: BulkContentValues) {
            write(bulkContentValues.editor, value)
        }

        protected abstract fun read(sp: SharedPreferences): T

        protected abstract fun write(editor: SharedPreferences.Editor, value: T)
    }

    inner class BooleanProperty(key: String, default: Boolean) : Property<Boolean>(key, default) {
        override fun read(sp: SharedPreferences) = sp.getBoolean(key, default)
        override fun write(editor: SharedPreferences.Editor, value: Boolean) {
            editor.putBoolean(key, value)
        }
    }

    inner class IntProperty(key: String, default: Int) : Property<Int>(key, default) {
        override fun read(sp: SharedPreferences) = sp.getInt(key, default)
        override fun write(editor: SharedPreferences.Editor, value: Int) {
            editor.putInt(key, value)
        }
    }

    inner class LongProperty(key: String, default: Long) : Property<Long>(key, default) {
        override fun read(sp: SharedPreferences) = sp.getLong(key, default)
        override fun write(editor: SharedPreferences.Editor, value: Long) {
            editor.putLong(key, value)
        }
    }

    inner class FloatProperty(key: String, default: Float) : Property<Float>(key, default) {
        override fun read(sp: SharedPreferences) = sp.getFloat(key, default)
        override fun write(editor: SharedPreferences.Editor, value: Float) {
            editor.putFloat(key, value)
        }
    }

    inner class StringProperty(key: String, default: String?) : Property<String?>(key, default) {
        /**
         * putString with null removes the key, so a later read gives default again.
         */
        override fun read(sp: SharedPreferences): String? = sp.getString(key, default)
        override fun write(editor: SharedPreferences.Editor, value: String?) {
            editor.putString(key, value)
        }
    }

    /** Stored as JSON; [source] gives the full generic type to read it back. */
    inner class ObjectProperty<T>(key: String, default: T, private val source: TypeTokenProvider<T>) :
        Property<T>(key, default) {
        /**
         * Only reached when the key exists. Gson gives null for null text, and default is returned
         * then. Text that does not parse as the type throws out of value.
         */
        override fun read(sp: SharedPreferences): T =
            GSON.fromJson<T>(sp.getString(key, null), source.createTypeToken().type) ?: default

        override fun write(editor: SharedPreferences.Editor, value: T) {
            editor.putString(key, GSON.toJson(value))
        }
    }

    abstract class TypeTokenProvider<T> {
        abstract fun createTypeToken(): TypeToken<T>
    }

    companion object {
        private const val KEY_MIGRATION_VERSION = "__migration_version"
        private val GSON = Gson()
    }
}
