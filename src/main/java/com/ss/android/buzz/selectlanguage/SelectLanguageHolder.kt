/*
 * Holds one SelectLanguagePrefs instance in the companion object, created when the class is first
 * used. It answers whether the auto-translation hint should show, reading a stored flag that
 * defaults to false.
 */
package com.ss.android.buzz.selectlanguage

import android.annotation.SuppressLint
import com.ss.android.framework.preference.LiveValueHolder

@Suppress("unused")
class SelectLanguageHolder {

  companion object {
    @SuppressLint("StaticFieldLeak")
    val prefs = SelectLanguagePrefs()

    /** Loads the language preferences at start, before a page reads them. */
    fun init() {
      prefs.autoSlShowHint.getValue()
    }

    /**
     * 是否显示自动翻译提示
     */
    fun isAutoSlShowHint(): Boolean {
      return prefs.autoSlShowHint.getValue()!!
    }


    /**
     * Each property is a key with a default in the preference store named by getPrefName.
     * Migration reports version 1, and onMigrate takes no action for any older version.
     */
    class SelectLanguagePrefs : LiveValueHolder() {
      private val checkTime = IntProperty("key_check_time", 0)
      val autoSlShowHint = BooleanProperty("key_auto_sl_show_hint", false)
      private val guideShownFromPopularFeed = BooleanProperty("is_guide_show_from_popular_feed", false)
      private val selectLanShown: BooleanProperty = BooleanProperty("key_select_lan_shown", false)
      private val selectLanShowReported: BooleanProperty =
        BooleanProperty("key_select_lan_show_reported", false)

      override fun getPrefName(): String = "buzz_select_language_model"

      override fun getMigrationVersion(): Int = 1

      override fun onMigrate(oldVersion: Int) {
      }
    }
  }
}
