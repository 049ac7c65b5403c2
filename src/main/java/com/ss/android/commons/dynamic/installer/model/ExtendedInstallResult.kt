/*
 * Adds a download status, a downloaded byte count and a user-confirmation-cancelled flag to
 * InstallResult. Its toString appends status and bytesDownloaded, but not the cancellation flag,
 * after the parent's text.
 */
package com.ss.android.commons.dynamic.installer.model

class ExtendedInstallResult(featureName: String, flags: InstallFlags?) :
    InstallResult(featureName, flags) {
    var status: Int? = null

    /**
     * 已经下载的文件大小
     */
    var bytesDownloaded: Long = -1L

    /**
     * 用户取消了确认弹窗
     */
    var hasCanceledUserConfirmation: Boolean = false

    override fun toString(): String {
        return super.toString() +
                "status:" + status +
                ";bytesDownloaded:" + bytesDownloaded +
                ";}"

    }
}
