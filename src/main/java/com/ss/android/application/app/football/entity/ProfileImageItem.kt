package com.ss.android.application.app.football.entity

import com.ss.android.buzz.BzImage

/**
 * A profile picture as a list shows it: the image, with its thumbnail and large versions when the
 * server gives them.
 */
class ProfileImageItem(val image: BzImage?, val thumb: BzImage?, val large: BzImage?)
