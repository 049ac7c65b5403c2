package com.ss.android.framework.statistic.event

import com.ss.android.detailaction.PagePosition

/** Values that statistics events share. */
object EventConstants {
    /** Where on a page an action was taken; the feed's action bar reports one of these. */
    object ClickPosition {
        @JvmField
        val DEFAULT = PagePosition()

        @JvmField
        val IMMERSIVE = PagePosition()
    }
}
