package com.ss.android.framework.imageloader.base.statistics

/**
 * Told about image loads, for the load statistics; ImageLoaderBase keeps the list its option
 * gives. No member is called in the build yet: the loader that would call them is not part of it.
 */
interface LoadStatistics
