package com.ss.android.framework.statistic.event

/** A reason the user gave for not wanting an item, reported with the dislike. */
open class ReportItem
