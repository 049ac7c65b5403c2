package com.ss.android.application.article.article.model

import java.io.Serializable

/**
 * Common base of the coupon and event items a feed card carries; Gson fills the subclasses.
 */
open class BaseCouponEventsInfo : Serializable
