package com.ss.android.application.article.article.model

import java.io.Serializable

/**
 * The "attendees" object of an event item, as Gson reads it.
 */
class Attendees : Serializable
