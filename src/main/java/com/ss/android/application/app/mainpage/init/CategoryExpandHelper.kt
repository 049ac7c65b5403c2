package com.ss.android.application.app.mainpage.init

import android.app.Activity
import android.view.View
import android.widget.ImageView

/**
 * The expand button next to a category strip, which opens and closes the category panel.
 */
object CategoryExpandHelper {
    /**
     * A click on the expand button: it is disabled until the panel's animation ends, so a second
     * click cannot start another toggle meanwhile.
     */
    fun onExpandClick(button: View?) {
        button?.isEnabled = false
    }

    /** Points the expand icon up while the panel is open ([expanded]) and down while it is closed. */
    fun updateExpandIcon(icon: ImageView?, expanded: Boolean, activity: Activity?) {
        if (icon == null || activity == null || activity.isFinishing) {
            return
        }
        icon.rotation = if (expanded) 180f else 0f
    }
}
