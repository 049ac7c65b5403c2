package com.ss.android.framework.statistic.event

/** The kinds of reason a dislike can give. */
class DislikeReasons {
    /** Not wanting the source: [type] 1 is "stop following it". */
    class FollowReason(@JvmField val type: Int) : ReportItem()
}
