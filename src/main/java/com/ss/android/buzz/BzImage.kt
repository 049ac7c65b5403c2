package com.ss.android.buzz

import java.io.Serializable

/**
 * An image as the server describes it, read by Gson from the feed JSON.
 */
open class BzImage : Serializable
