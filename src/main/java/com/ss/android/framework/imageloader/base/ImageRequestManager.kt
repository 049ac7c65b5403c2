/*
 * Manages the image requests of one scope. It starts typed requests from a URL, URI, file,
 * resource or ImageSource, or creates empty ones whose source is set later. It cancels, clears,
 * pauses or resumes requests as a whole or per view, and reports their overall state.
 */
package com.ss.android.framework.imageloader.base

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.source.ImageSource
import java.io.File

interface ImageRequestManager {
    fun cancelAll()

    fun clearAll()

    fun clearView(view: View)

    fun isCancelled(): Boolean

    fun isComplete(): Boolean

    fun isFailed(): Boolean

    fun isLoading(): Boolean

    fun loadCacheFile(): ImageRequest<File>

    fun loadBitmap(): ImageRequest<Bitmap>

    fun loadDrawable(): ImageRequest<Drawable>

    fun loadFile(file: File?): ImageRequest<Drawable>

    fun loadResource(resId: Int): ImageRequest<Drawable>

    fun loadSource(source: ImageSource?): ImageRequest<Drawable>

    fun loadUri(uri: Uri?): ImageRequest<Drawable>

    fun loadUrl(url: String?): ImageRequest<Drawable>

    /** A drawable request, its source set later (ImageRequest.load). */
    fun asDrawable(): ImageRequest<Drawable> = loadDrawable()

    /**
     * Shorthand for loadUrl, so a null url behaves exactly as it does in loadUrl.
     */
    fun load(url: String?): ImageRequest<Drawable> = loadUrl(url)

    fun pauseView(view: View)

    fun resumeView(view: View)
}
