package com.bytedance.testchooser.model

/**
 * The kinds of the chooser's camera cell: take a photo or shoot a video, with the system camera
 * (SYS) or the app's own recorder (VE).
 */
object MediaChooserVfType {
    const val VF_SYS_SHOOT_PHOTO = 1
    const val VF_SYS_SHOOT_VIDEO = 2
    const val VF_VE_SHOOT_PHOTO = 3
    const val VF_VE_SHOOT_VIDEO = 4
}
