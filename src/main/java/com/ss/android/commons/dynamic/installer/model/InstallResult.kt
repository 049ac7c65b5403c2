/*
 * Describes the outcome of installing one feature. It inherits the install flags, copies them from
 * an optional source, and adds success, error, progress and size fields that start at sentinel
 * values: errorCode -10001, finalStatus -1, totalBytesToDownload -1. isPending is true only when
 * finalStatus is 1, so a fresh result is not pending. Factory builds a plain or a successful
 * instance.
 */
package com.ss.android.commons.dynamic.installer.model

/**
 * 安装结果
 */
open class InstallResult(val featureName: String, flags: InstallFlags?) : InstallFlags() {

    init {
        // The values are copied once, so later changes to the source flags object do not reach
        // this result; a null source leaves every flag false.
        flags?.let {
            isDeferred = flags.isDeferred
            isUninstall = flags.isUninstall
            isCancel = flags.isCancel
            isInception = flags.isInception
            isEmulator = flags.isEmulator
        }
    }

    /**
     * 本次安装包含的 module
     */
    val installFeatureList: MutableList<String> = mutableListOf()

    /**
     * 安装过程中的 sessionId
     */
    var sessionId = 0

    /**
     * 是否安装成功
     */
    var isSuccess: Boolean = false

    /**
     * 错误信息
     */
    var exception: Exception? = null

    /**
     * 额外信息
     */
    var extraInfo: Map<String, Any>? = null

    /**
     * 未成功是否因为不允许显示确认弹窗
     */
    var isCancelledByDisallowedConfirm: Boolean = false

    /**
     * 错误码
     */
    var errorCode: Int = -10001

    /**
     * 当前进度
     *      Instant progress
     */
    var finalStatus: Int = -1

    /**
     * 将要安装总大小
     */
    var totalBytesToDownload: Long = -1

    /**
     * Still pending (status 1), not yet a final result
     */
    val isPending: Boolean
        get() = finalStatus == 1

    companion object Factory {
        /**
         * Sets only isSuccess; every other field keeps its default, so errorCode stays -10001
         * unless the caller changes it.
         */
        fun createSuccess(featureName: String, flags: InstallFlags?): InstallResult {
            val result = InstallResult(featureName, flags)
            result.isSuccess = true
            return result
        }

        fun create(
            featureName: String, flags: InstallFlags?
        ): InstallResult {
            return InstallResult(featureName, flags)
        }
    }

    override fun toString(): String {
        // Continues the open brace from InstallFlags.toString and closes it, giving one string
        // with the flags first and the result fields after.
        return super.toString() +
                "featureName:" + featureName +
                ";installFeatureList:" + installFeatureList +
                ";sessionId:" + sessionId +
                ";isSuccess:" + isSuccess +
                ";exception:" + exception +
                ";extraInfo:" + extraInfo +
                ";errorCode:" + errorCode +
                ";finalStatus:" + finalStatus +
                ";totalBytesToDownload:" + totalBytesToDownload +
                ";cancelByDisAllowShowConfirmWindow:" + isCancelledByDisallowedConfirm +
                ";}"
    }
}
