package com.ss.android.application.article.opinion

import com.google.gson.annotations.SerializedName

/**
 * Server switch for the in-stream opinion list: whether it is used, and the title its screen shows
 * when the launcher passes none.
 */
class InnerOpinionSetting {
  @SerializedName("enable")
  var isEnabled: Boolean = false
    private set

  @SerializedName("dependence_title")
  private var dependenceTitle: String? = null

  fun getDependenceTitle(): String? = dependenceTitle
}
