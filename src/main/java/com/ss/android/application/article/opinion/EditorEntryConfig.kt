/*
 * Gson-mapped configuration holding an optional icon and a list of entry names; the list defaults
 * to seven names when the JSON omits it.
 */
package com.ss.android.application.article.opinion

import com.google.gson.annotations.SerializedName

class EditorEntryConfig {

  @SerializedName("icon")
  var icon: String? = null
    private set
  @SerializedName("entries")
  var entities = arrayListOf(
      "channel_headline",
      "channel_hashtag",
      "channel_follow",
      "channel_football",
      "me_tab",
      "own_profile",
      "other_profile"
  )
    private set
}
