package com.ss.android.application.app.browser.gecko

import com.ss.android.application.app.core.BaseApplication
import java.io.File

/** Where the offline web packages (Gecko) are kept on the phone. */
object WebOfflineConfig {
    const val OFFLINE_DIR = "offline"

    /** The folder the packages' pages are under, such as .../files/offline. */
    @JvmStatic
    fun GetOfflineRootPath(): String = File(BaseApplication.getInst().filesDir, OFFLINE_DIR).absolutePath
}
