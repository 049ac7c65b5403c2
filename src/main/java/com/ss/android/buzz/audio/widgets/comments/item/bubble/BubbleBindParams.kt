/*
 * Groups a Context, a Logger named helper and an integer index into one object, whose values are
 * assigned once by the single constructor.
 */
package com.ss.android.buzz.audio.widgets.comments.item.bubble

import android.content.Context
import com.ss.android.utils.Logger

/**
 * 气泡绑定参数
 */
class BubbleBindParams {

  val context: Context

  val helper: Logger

  val index: Int

  constructor(context: Context, helper: Logger, index: Int) {
    this@BubbleBindParams.context = context
    this@BubbleBindParams.helper = helper
    this@BubbleBindParams.index = index
  }
}
