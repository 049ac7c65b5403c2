/*
 * Holds two mutable LiveData streams, for record-button bubble events and item-spacing panel
 * state, whose observers the audio comments panel removes on destroy.
 */
package com.ss.android.buzz.audio.panel

import androidx.lifecycle.MutableLiveData
import com.ss.android.buzz.audio.widgets.comments.model.AudioPanelViewModel

internal class PanelLiveData {
    val recordButtonLiveData: MutableLiveData<AudioPanelViewModel.CommentBubbleConfig> =
        MutableLiveData()
    val panelStateLiveData: MutableLiveData<AudioPanelViewModel.ItemSpacingConfig> =
        MutableLiveData()
}
