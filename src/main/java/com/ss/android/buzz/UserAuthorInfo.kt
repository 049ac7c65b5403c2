package com.ss.android.buzz

/**
 * What the server says of an item's author (a verified account's label), as share cards carry it.
 */
class UserAuthorInfo
