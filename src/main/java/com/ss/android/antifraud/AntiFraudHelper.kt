/*
 * Gets the anti-fraud manager from the BaseApplication instance's application context and casts it
 * to AntiFraudService, throwing ClassCastException if it is not one.
 */
package com.ss.android.antifraud

import com.bytedance.common.antifraud.AntiFraudManager
import com.bytedance.common.antifraud.AntiFraudService
import com.ss.android.application.app.core.BaseApplication

class AntiFraudHelper {

    companion object {
        @JvmStatic
        fun getAntiFraudManager(): AntiFraudService {
            val mApp = BaseApplication.getInst()
            val context = mApp.applicationContext
            return AntiFraudManager.getInst(context) as AntiFraudService
        }
    }
}
