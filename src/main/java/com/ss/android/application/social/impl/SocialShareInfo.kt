package com.ss.android.application.social.impl

/**
 * The link a share text carries to open the item in the app: the item's [url], whether app links
 * are on, and whether opening it needs a signed-in user.
 */
class SocialShareInfo(val url: String, val enableShareAppLink: Boolean, val needSignin: Boolean)
