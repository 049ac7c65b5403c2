package com.ss.android.buzz.event

import com.ss.android.framework.statistic.event.StatisticEvent2

/**
 * Statistics events of the account.
 */
class AccountEvents {
    /** The server said the session has expired. */
    class SessionExpiredEvent : StatisticEvent2() {
        override fun getTagName(): String = "session_expired"
    }
}
