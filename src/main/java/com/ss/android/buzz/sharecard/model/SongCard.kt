/*
 * Share-card content built from a song's title, singer, count and icon URL.
 */
package com.ss.android.buzz.sharecard.model

class SongCard(
    private val songTitle:String,
    private val songSinger:String,
    private val songCount:String,
    private val songIconUrl:String
) : ShareContent()
