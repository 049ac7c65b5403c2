/*
 * Supplies the Context that AiCropInfoDB uses to build its database.
 */
package com.ss.android.framework.imageloader.base.db

import android.content.Context

interface ContextProvider {
    val context:Context
}
