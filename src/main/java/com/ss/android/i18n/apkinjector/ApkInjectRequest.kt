package com.ss.android.i18n.apkinjector

/**
 * Write [content] into a copy of the apk at [sourcePath], saved at [targetPath].
 */
class ApkInjectRequest(val sourcePath: String, val targetPath: String, val content: String)
