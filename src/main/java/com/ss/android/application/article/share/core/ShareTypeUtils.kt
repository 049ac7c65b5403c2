package com.ss.android.application.article.share.core

import com.ss.android.share.IShareSummary

/**
 * What kind of content a share summary can send.
 */
class ShareTypeUtils {
    companion object {
        /**
         * A picture that the app draws itself (a card) and that is not made yet: the share goes
         * as text, once the storage it would be saved to is granted.
         */
        @JvmStatic
        fun needsTextFallback(summary: IShareSummary): Boolean =
            summary.isGeneratedImage() && summary.getMediaUri() == null

        /** Whether the summary has a local picture or video to send along with its text. */
        @JvmStatic
        fun supportsMediaShare(summary: IShareSummary): Boolean =
            summary.getMediaUri() != null || summary.hasLocalImage()
    }
}
