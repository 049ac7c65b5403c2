package com.ss.android.buzz

/**
 * The content of a community post's detail page, as CommunityDetailContentViewModel holds it.
 * Nothing in the build reads a member of it.
 */
class CommunityContent
