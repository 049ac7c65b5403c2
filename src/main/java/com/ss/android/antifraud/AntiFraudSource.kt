/*
 * Contract for any component that can supply an AntiFraudService instance.
 */
package com.ss.android.antifraud

import com.bytedance.common.antifraud.AntiFraudService

interface AntiFraudSource {
    fun getAntiFraudManager(): AntiFraudService
}
