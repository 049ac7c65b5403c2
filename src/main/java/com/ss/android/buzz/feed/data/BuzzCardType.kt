package com.ss.android.buzz.feed.data

/** The article types of buzz cards, which keep their statistics in a BuzzFeedItem. */
class BuzzCardType {
    companion object {
        /** Buzz card types start at 1000. */
        private const val FIRST_BUZZ_TYPE = 1000

        fun isBuzzType(articleType: Int): Boolean = articleType >= FIRST_BUZZ_TYPE
    }
}
