package com.ss.android.buzz.event

/** Posted when the deletion of a user's article has finished, successfully or not. */
class UgcArticleDeleteEvent(val isSuccess: Boolean)
