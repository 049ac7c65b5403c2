/*
 * Process-wide immersive on/off flag held in a singleton, false until setImmersive changes it.
 */
package com.ss.android.application.article.feed.immersive

object ImmersiveState {
    private var immersiveEnabled = false
    fun setImmersive(enabled: Boolean) {
        immersiveEnabled = enabled
    }
    fun isImmersive(): Boolean {
        return immersiveEnabled
    }
}
