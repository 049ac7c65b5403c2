package com.ss.android.application.article.share.refactor.sharepayload

/**
 * Optional text content goes along with the APK payload; injectEnabled is only stored here.
 */
open class ApkInjectAttachment(val apkInjectContent: ApkInjectContent, val injectEnabled: Boolean, val textShareInfo : TextShareContent?) : ShareContent()
