package com.ss.android.application.article.myposts.event

/** Posted when one of the user's posts (or drafts) has been deleted, or the deletion failed. */
class PostDeleteEvent(val isDraft: Boolean, val isSuccess: Boolean)
