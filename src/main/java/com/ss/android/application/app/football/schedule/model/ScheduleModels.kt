package com.ss.android.application.app.football.schedule.model

/** The header row of a day of the schedule: the day's start, in epoch seconds. */
class DateHeaderItemModel(val date: Long)

/** The row that marks today in the schedule (the back-to-today button scrolls to it). */
class TodayItemModel(val date: Long)

/** Blank space at the end of the schedule, so its last row clears the back-to-today button. */
class SpaceItemModel
