package com.bytedance.testchooser

import com.bytedance.mediachooser.MediaChooserOptions

/**
 * Holds the options of the media chooser that is open (null when none is): the chooser page sets
 * them when it opens and clears them when it closes; its cells read them.
 */
object ChooserManager {
    private var options: MediaChooserOptions? = null

    fun getOptions(): MediaChooserOptions? = options

    fun setOptions(options: MediaChooserOptions?) {
        this.options = options
    }
}
