package com.ss.android.application.article.opinion.bus

/** Posted on the EventBus when an opinion with media has been handed over for posting. */
class OpinionPostedEvent
