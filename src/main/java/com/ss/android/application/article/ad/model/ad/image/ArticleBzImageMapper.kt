/*
 * Builds a BzImage from an Article by parsing the first image JSON it finds with the shared Gson
 * instance, trying the large image, then the middle image, then the image info list.
 */
package com.ss.android.application.article.ad.model.ad.image

import com.ss.android.application.article.article.Article
import com.ss.android.buzz.BzImage
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.imageToJson

/**
 * Parsing the BzImage from Article.
 *
 * @return the bzimage. Return null when the article has no image
 */
fun Article.bzImageInfo(): BzImage? {
    val imageInfo = when {
        mLargeImageJson != null ->
            GsonProvider.get().fromJson(mLargeImageJson, BzImage::class.java)
        mMiddleImageJson != null ->
            GsonProvider.get().fromJson(mMiddleImageJson, BzImage::class.java)
        else -> {
            // Only the first non-null list entry is used; a missing, empty or all-null list ends
            // in returning null.
            mImageInfoList?.find { it != null }?.let { imageToJson(it) }?.also {
                return GsonProvider.get().fromJson(it, BzImage::class.java)
            }
            return null
        }
    }
    return imageInfo
}
