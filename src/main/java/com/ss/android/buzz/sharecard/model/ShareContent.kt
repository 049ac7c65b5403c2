package com.ss.android.buzz.sharecard.model

/**
 * The base of the share cards (text, image, song, user cards): each is a share image's source.
 */
abstract class ShareContent : ShareImageFile()
