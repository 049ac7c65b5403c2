package com.ss.android.uilib.base

/**
 * Event statistics as the UI library reaches them through the registry. No member is called in the
 * build yet.
 */
interface StatisticsService
