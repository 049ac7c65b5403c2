package com.ss.android.application.article.detail

/**
 * A coupon or event card's saved state changed (posted on the EventBus); as a list's update payload
 * it refreshes only the card's save button.
 */
class CouponDetailModel(val itemId: Long, val isFavor: Boolean)
