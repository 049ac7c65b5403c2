package com.ss.android.buzz.detail

import com.ss.android.framework.AppInit

/** The detail page's settings ("detail_config" preferences); warmUp loads them early. */
object DetailConfig {
    @Volatile
    var fontScale: Float = 1f
        private set

    fun warmUp() {
        fontScale = AppInit.sApplication.getSharedPreferences("detail_config", 0).getFloat("font_scale", 1f)
    }
}
