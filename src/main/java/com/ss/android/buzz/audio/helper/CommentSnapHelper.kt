/*
 * Subclass of CommentFocusSnapHelper that adds no behavior of its own.
 */
package com.ss.android.buzz.audio.helper

import android.content.Context

class CommentSnapHelper(context: Context) : CommentFocusSnapHelper(context)
