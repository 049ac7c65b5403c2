package com.ss.android.application.subscribe

/** Follow state changes, as SubscribeManager reports them. */
class SubscribeEvents {
    /** Hears that the user followed ([subscriptionStatus] true) or unfollowed the account or hashtag [id]. */
    interface SubscribeListener {
        fun onSubscriptionChanged(id: Long, subscriptionStatus: Boolean)
    }

    /** Posted when the subscribe list has been read from the device; [status] 0 when it was read. */
    class SubscribeLocalInitEvent(val status: Int)
}
