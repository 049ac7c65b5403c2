package com.bytedance.testchooser

/**
 * Told when the chooser's camera cell is tapped, with its MediaChooserVfType.
 */
interface ViewFinderListener {
    fun onViewFinderClick(type: Int)
}
