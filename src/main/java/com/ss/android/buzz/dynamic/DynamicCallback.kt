/*
 * Callback that is notified when the switch state changes and when an instant-message push bean
 * arrives.
 */
package com.ss.android.buzz.dynamic

import com.ss.android.buzz.instantmessage.localpush.IMLocalPushBean as LocalPushBean

interface DynamicCallback {
    /**
     * 开关状态变化
     */
    fun onEnabledChanged(enabled: Boolean)

    /**
     * 收到 push
     */
    fun onInstantMessage(bean: LocalPushBean)
}
