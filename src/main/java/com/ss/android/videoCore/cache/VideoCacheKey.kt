/*
 * Plain value holder for a cache key; its position field stays private.
 */
package com.ss.android.videoCore.cache

import com.ss.android.videoCore.VideoCoreModel

class VideoCacheKey(
  val enabled: Boolean,
  val key: String,
  val index: Int,
  val size: Int,
  private val position: VideoCoreModel.Position?
)
