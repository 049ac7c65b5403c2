/*
 * Callbacks for the cancel, album and complete controls of an action bar.
 */
package com.bytedance.testchooser

interface ActionBarListener {
    fun onCancelClicked()
    fun onAlbumClicked()
    fun onCompleteClicked()
}
