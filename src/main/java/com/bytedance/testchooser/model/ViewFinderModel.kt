package com.bytedance.testchooser.model

/**
 * The chooser grid's camera cell, of one MediaChooserVfType.
 */
class ViewFinderModel(private val type: Int) {
    fun getType(): Int = type
}
