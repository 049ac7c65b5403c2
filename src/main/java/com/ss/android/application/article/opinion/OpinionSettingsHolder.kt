/*
 * Stores OpinionSettings as a single object property under the opinion_settings key in the
 * opinion_model preferences, starting from a fresh OpinionSettings. importFromAppConfig copies the
 * settings out of an AppSettings object inside one bulk write.
 */
package com.ss.android.application.article.opinion

import android.annotation.SuppressLint
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.settings.LiveValueHolder
import com.ss.android.framework.settings.LiveValueHolder.BulkContentValues
import com.ss.android.framework.settings.LiveValueHolder.BulkWriteCallback
import com.ss.android.framework.settings.LiveValueHolder.ObjectProperty
import com.ss.android.framework.settings.LiveValueHolder.TypeTokenProvider

@SuppressLint("StaticFieldLeak")
object OpinionSettingsHolder : LiveValueHolder() {

  val settingsHolder = ObjectProperty(
      "opinion_settings",
      OpinionSettings(),
      object : TypeTokenProvider() {
        // provide delegates to createTypeToken, which returns the generic token the property uses
        // to read and write OpinionSettings.
        override fun provide(): Any = createTypeToken()
        override fun createTypeToken(): TypeToken<OpinionSettings> = object : TypeToken<OpinionSettings>() {}
      }
  )

  /**
   * The migration version is 0 and onMigrate does nothing, so stored data is read as it is.
   */
  override fun onMigrate(version: Int) {
  }

  override fun getMigrationVersion() = 0

  override fun getPrefName() = "opinion_model"

  fun importFromAppConfig(appSettings: AppSettings?) {
    appSettings?.also {
      bulk(object : BulkWriteCallback {
        override fun run(values: BulkContentValues) {
          // A null AppSettings or a null opinionSettings leaves the stored value unchanged.
          if (it.opinionSettings != null) {
            OpinionSettingsHolder.settingsHolder.write(it.opinionSettings, values)
          }
        }
      })
    }
  }
}
