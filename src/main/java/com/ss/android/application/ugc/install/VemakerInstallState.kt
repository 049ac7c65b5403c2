/*
 * Records in private preferences whether the ugc_vemaker module counts as installed, and on first
 * use of the object may set that flag once from version, support and availability checks. The flag
 * only ever moves from false to true here.
 */
package com.ss.android.application.ugc.install

import android.content.Context
import android.content.SharedPreferences
import com.ss.android.application.app.core.init.InitSpDataModel
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.buzz.publish.dynamicfeature.UGCDynamicFeatureHelper
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.framework.AppInit

/**
 * Keeps the installed state of the ugc_vemaker dynamic feature in the "df_status" preferences.
 */
object VemakerInstallState {

    /**
     * Runs on first access to the object, so the first isInstalled call already sees any flag this
     * check has set.
     */
    init {
        ensureInstalled(AppInit.sApplication)
    }

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences("df_status", Context.MODE_PRIVATE)!!

    fun isInstalled(context: Context) = getPrefs(context).getBoolean("installed", false)

    /**
     * apply() updates the in-memory value at once and writes to disk in the background.
     */
    fun markInstalled(context: Context) = getPrefs(context).edit().putBoolean("installed", true).apply()

    /**
     * 满足以下条件时将 installed 标记为 true：
     * 1. dynamicVersion > versionCode
     * 2. 支持动态特性
     * 3. 未安装
     * 4. versionCode < 729
     * 5. ugc_vemaker 可用
     */
    private fun ensureInstalled(context: Context) {
        val versionCode = InitSpDataModel.getInstance().versionCode
        // Conditions short-circuit in order, so the module availability lookup runs last; once the
        // flag is true, the third test fails and nothing is written again.
        if ((AppConfig.dynamicVersion > versionCode)
            && UGCDynamicFeatureHelper.isDynamicSupported()
            && !isInstalled(context)
            && versionCode < 729
            && DynamicInstaller.isModuleAvailable("ugc_vemaker")) {
            markInstalled(context)
        }
    }

}
