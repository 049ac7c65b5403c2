/*
 * Helpers for the comment list footer: one sets the footer's state from the list's paging flags
 * and appends the footer once, one finds the last footer in a list, and one maps a state number to
 * a voice theme.
 */
package com.ss.android.buzz.audio.helper

import com.ss.android.buzz.audio.data.AudioItemList
import com.ss.android.buzz.audio.widgets.comments.model.AudioCommentFooterModel
import com.ss.android.buzz.audio.widgets.comments.model.IdentifiedModel
import com.ss.voice.VoiceThemeProvider
import com.ss.voice.theme.BrownVoiceTheme
import com.ss.voice.theme.LightVoiceTheme

fun AudioItemList.assembleWithFooter(footerModel: AudioCommentFooterModel): AudioItemList {
    if (hasMore) {
        if (!isEnd) {
            // hasMore and not isEnd gives state 2, hasMore and isEnd gives state 3, and no more
            // items gives state 1.
            footerModel.updateState(2)
        } else {
            footerModel.updateState(3)
        }

        // The contains check uses equality and keeps the footer from being appended twice when the
        // list is reassembled; the same list is mutated and returned.
        if (!items.contains(footerModel)) {
            items.add(footerModel)
        }
    } else {
        footerModel.updateState(1)

        if (!items.contains(footerModel)) {
            items.add(footerModel)
        }
    }
    return this
}

fun List<IdentifiedModel>.getFooterModel(): AudioCommentFooterModel? {
    val findLast = findLast {
        it is AudioCommentFooterModel
    }

    return if (findLast is AudioCommentFooterModel) findLast else null
}

fun getIconForState(
    state: Int,
): VoiceThemeProvider {
    val provider = when (state) {
        // State 1 selects the brown theme; 0 and any other value select the light theme.
        0 -> LightVoiceTheme
        1 -> BrownVoiceTheme
        else -> LightVoiceTheme
    }
    return provider
}
