package com.ss.android.milevik.tools.dynamic.base.install.status.util

/**
 * Install session statuses: 1 pending, 2 downloading, 3 downloaded, 4 installing, 5 installed,
 * 6 failed, 7 canceled.
 */
object DynamicStatusUtils {
    private const val STATUS_DOWNLOADING = 2

    /**
     * Downloading comes once per progress step, so it is left out of status reports.
     */
    fun isIgnoredStatus(status: Int): Boolean = status == STATUS_DOWNLOADING
}
