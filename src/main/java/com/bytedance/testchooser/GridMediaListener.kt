package com.bytedance.testchooser

import com.bytedance.testchooser.model.ViewEntity

/**
 * Told when a media cell of the chooser's grid is tapped (not its covers), to pick or unpick it.
 */
interface GridMediaListener {
    fun onMediaSelectClick(viewEntity: ViewEntity)
}
