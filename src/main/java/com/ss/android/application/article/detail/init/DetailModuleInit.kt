/*
 * Names the module detail and, in init, puts the article, video and coupon-events detail
 * activities into DetailActivityClasses' static fields, which hold them only after init has run.
 */
package com.ss.android.application.article.detail.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter
import com.ss.android.application.article.detail.NewDetailActivity
import com.ss.android.application.article.detail.NewVideoDetailActivity
import com.ss.android.application.article.detail.newdetail.coupon.CouponEventsDetailActivity
import com.ss.android.application.article.detail.service.DetailActivityClasses

/**
 * The article detail pages, whose activities go into DetailActivityClasses, where the detail
 * launcher finds them.
 */
class DetailModuleInit : IModuleInitAdapter {
    override val name: String get() = "detail"

    override fun init() {
        // Each call of init sets the same three classes again, so running it twice changes
        // nothing.
        DetailActivityClasses.sNewDetailActivityClass = NewDetailActivity::class.java
        DetailActivityClasses.sNewVideoDetailActivityClass = NewVideoDetailActivity::class.java
        DetailActivityClasses.sEventsDetailActivityClass = CouponEventsDetailActivity::class.java
    }
}
