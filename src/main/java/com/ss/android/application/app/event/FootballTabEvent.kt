package com.ss.android.application.app.event

/** Posted when the football follows changed: the category page (the channel, "180") to refresh. */
class FootballTabEvent(val category: String)
