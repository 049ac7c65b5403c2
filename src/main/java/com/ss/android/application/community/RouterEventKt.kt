/*
 * Extension that attaches an EventParamHelper's bundle, built with a null argument, to a route
 * under a fixed extra key.
 */
package com.ss.android.application.community

import com.bytedance.router.RouteBuilder
import com.ss.android.framework.statistic.params.EventParamHelper

fun RouteBuilder.withEventParams(eventParamHelper: EventParamHelper) =
    withParam("arouter_extra_bundle_9527", eventParamHelper.toBundle(null))
