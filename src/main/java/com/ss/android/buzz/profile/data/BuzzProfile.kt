package com.ss.android.buzz.profile.data

/**
 * A user's profile as a share request carries it when a profile (not an item) is shared.
 */
class BuzzProfile
