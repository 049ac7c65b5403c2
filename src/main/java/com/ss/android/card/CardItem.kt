package com.ss.android.card

/**
 * A model that a feed card is built from; card parsers hand these out.
 */
interface CardItem
