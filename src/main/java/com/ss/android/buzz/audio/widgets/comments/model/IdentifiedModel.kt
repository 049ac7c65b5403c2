/*
 * Gives each instance the next value of a shared counter as its id, starting at 1.
 */
package com.ss.android.buzz.audio.widgets.comments.model

abstract class IdentifiedModel {
  val id: Long

  init {
    id = nextId++
  }

  companion object {
    private var nextId = 1L
  }
}
