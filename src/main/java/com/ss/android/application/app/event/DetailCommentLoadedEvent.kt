package com.ss.android.application.app.event

/** Posted on the EventBus when a detail page's comment list has loaded. */
class DetailCommentLoadedEvent(val groupId: Long)
