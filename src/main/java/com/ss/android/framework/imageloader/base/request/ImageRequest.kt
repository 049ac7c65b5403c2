package com.ss.android.framework.imageloader.base.request

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.ss.android.framework.imageloader.base.listener.ImageLoadCallback
import com.ss.android.framework.imageloader.base.source.HeaderPreloadInputStream
import com.ss.android.framework.imageloader.base.source.ImageSource
import java.io.File

/**
 * One image load: its source (loadFrom*), options and callback, then where it goes: into a view,
 * a preload to the callback, or a download into the cache. Each setter returns this request.
 */
interface ImageRequest<T> {
    fun placeholder(resId: Int): ImageRequest<T>

    fun placeholder(drawable: Drawable): ImageRequest<T>

    fun error(resId: Int): ImageRequest<T>

    fun noCache(): ImageRequest<T>

    fun resize(width: Int, height: Int): ImageRequest<T>

    fun centerCrop(): ImageRequest<T>

    fun circleCrop(): ImageRequest<T>

    fun setRequestOptions(options: RequestOptions?): ImageRequest<T>

    fun setCallback(callback: ImageLoadCallback<T>?): ImageRequest<T>

    fun options(options: RequestOptions?): ImageRequest<T> = setRequestOptions(options)

    fun listener(callback: ImageLoadCallback<T>?): ImageRequest<T> = setCallback(callback)

    /** The image appears at once, without a fade or an animation. */
    fun dontAnimate(): ImageRequest<T> = setRequestOptions(RequestOptions().noFade(true))

    fun loadFromUrl(url: String?): ImageRequest<T>

    /** The same as loadFromUrl. */
    fun load(url: String?): ImageRequest<T> = loadFromUrl(url)

    fun loadFromResource(resId: Int): ImageRequest<T>

    fun loadFromFile(file: File?): ImageRequest<T>

    fun loadFromSource(source: ImageSource?): ImageRequest<T>

    fun loadFromUri(uri: Uri?): ImageRequest<T>

    fun loadFromStream(stream: HeaderPreloadInputStream?): ImageRequest<T>

    fun preload()

    fun into(view: View?)

    fun into(view: ImageView?)

    fun download()
}
