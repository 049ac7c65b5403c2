/*
 * Read-only settings: edit and draft switches plus the maximum image count.
 */
package com.ss.android.article.ugc.depend

interface UgcSettings {
    fun isEditEnabled(): Boolean

    fun getMaxImageCount(): Int

    fun isDraftEnabled(): Boolean
}
