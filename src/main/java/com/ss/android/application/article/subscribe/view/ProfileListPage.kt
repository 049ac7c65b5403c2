package com.ss.android.application.article.subscribe.view

/** A list page under a profile's header (its posts, whom the user follows). */
interface ProfileListPage
