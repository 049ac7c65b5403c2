package com.ss.android.application.article.share.refactor.article.apk

import com.ss.android.application.article.share.refactor.sharepayload.ApkInjectContent

/**
 * Share switches resolved for one share session; the apk related ones only apply when [apkEnabled] is set.
 */
class ShareState(
    val shareEnabled: Boolean,          // 是否开启分享的实验开关
    val directShareEnabled: Boolean,    // 是否开启直接分享的实验开关
    val apkEnabled: Boolean,            // 是否开启当前apk分享的实验开关
    private val apkInstallable: Boolean, // 分享apk是否可以一键安装
    private val shareUrl: String?,
    private val linkEnabled: Boolean,   // 是否开启分享链接的实验开关
    private val imageEnabled: Boolean,  // 是否开启分享图的的实验开关
    val shareModel: ApkInjectContent?   // 分享apk额外的参数
) {

    /**
     * The private switches are only read through these accessors, so they count as false or null
     * whenever apkEnabled is off.
     */
    fun canShareApk() = apkEnabled && apkInstallable

    fun canShareLink() = apkEnabled && linkEnabled

    fun canShareImage() = apkEnabled && imageEnabled

    fun getShareUrl() = if (apkEnabled) shareUrl else null
}
