package com.ss.android.application.article.opinion

import com.google.gson.annotations.SerializedName

/**
 * Whether an opinion opened from a feed list shows in the inner opinion (comment) page.
 */
class InnerOpinionSetting {
  @SerializedName("enable")
  var isEnabled = false
    private set
}
