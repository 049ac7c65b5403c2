package com.ss.android.buzz.sharecard.model

/**
 * What a share image is made from: a share card, whose picture goes out with the share text.
 */
abstract class ShareImageFile
