/*
 * Starts the image loader's requests on one Glide RequestManager and reports the state of the
 * latest one. Each load* call goes through request(), which resumes the scope if cancelAll or
 * clearAll paused it, resets the flags and attaches stateListener, so the flags follow that load.
 * The status queries combine those flags with Glide's paused state. Pauses from cancelAll and
 * clearAll are remembered in a set shared by all wrappers, so the next request from any wrapper of
 * the same scope undoes them.
 */
package com.ss.android.framework.imageloader.glideloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.framework.imageloader.base.ImageLoaderComponent
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.source.ImageSource
import java.io.File
import java.util.Collections
import java.util.WeakHashMap

/**
 * The image loader's requests for one scope (context, view, fragment or activity), over Glide's
 * request manager of that scope. Its state is that of the last load it started.
 */
class GlideRequestManager(val delegate: RequestManager, imageLoader: GlideImageLoader) : ImageLoaderComponent(imageLoader) {
    /**
     * One listener serves every load of this wrapper. Returning false lets Glide still deliver to
     * the target and to any other listeners.
     */
    private val stateListener = object : RequestListener<Any> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Any>?, isFirstResource: Boolean): Boolean {
            // Marks the load finished but not loaded, so isFailed becomes true and isComplete
            // false.
            isLoaded = false
            isFinished = true
            return false
        }

        override fun onResourceReady(resource: Any?, model: Any?, target: Target<Any>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            isLoaded = true
            isFinished = true
            return false
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> request(builder: RequestBuilder<T>, resourceClass: Class<T>): GlideRequest<T> {
        // Only a pause from cancelAll or clearAll is undone here, and remove answers true only
        // once. A scope paused by pauseView stays paused until resumeView.
        if (pausedByCancel.remove(delegate)) {
            delegate.resumeRequests()
        }
        // The flags are shared, so a new load overwrites the state of earlier ones. If A starts,
        // then B starts, then A finishes, isFinished is true while B is still running.
        isPrimed = true
        isLoaded = false
        isFinished = false
        return GlideRequest(null, this, builder.addListener(stateListener as RequestListener<T>), resourceClass, requestOptions.copy())
    }

    override fun cancelAll() {
        delegate.pauseAllRequests()
        pausedByCancel.add(delegate)
    }

    override fun clearAll() {
        delegate.pauseAllRequests()
        pausedByCancel.add(delegate)
        // Clearing isPrimed is all that sets this apart from cancelAll: isLoading stays false
        // until the next request.
        isPrimed = false
    }

    override fun clearView(view: View) {
        delegate.clear(view)
    }

    /**
     * This is true for any pause, pauseView included.
     */
    override fun isCancelled(): Boolean = delegate.isPaused

    override fun isComplete(): Boolean = isFinished && isLoaded

    override fun isFailed(): Boolean = isFinished && !isLoaded

    /**
     * Needs a started load that has not finished in a scope that is not paused. After pauseView, a
     * running load reports false.
     */
    override fun isLoading(): Boolean = isPrimed && !isFinished && !delegate.isPaused

    override fun loadCacheFile(): ImageRequest<File> = request(delegate.asFile(), File::class.java)

    override fun loadBitmap(): ImageRequest<Bitmap> = request(delegate.asBitmap(), Bitmap::class.java)

    override fun loadDrawable(): ImageRequest<Drawable> = request(delegate.asDrawable(), Drawable::class.java)

    /**
     * These start a drawable request and set its source in one call.
     */
    override fun loadFile(file: File?): ImageRequest<Drawable> = loadDrawable().loadFromFile(file)

    override fun loadResource(resId: Int): ImageRequest<Drawable> = loadDrawable().loadFromResource(resId)

    override fun loadSource(source: ImageSource?): ImageRequest<Drawable> = loadDrawable().loadFromSource(source)

    override fun loadUri(uri: Uri?): ImageRequest<Drawable> = loadDrawable().loadFromUri(uri)

    override fun loadUrl(url: String?): ImageRequest<Drawable> = loadDrawable().loadFromUrl(url)

    /** Glide pauses by scope: this pauses the requests of the view's page. */
    override fun pauseView(view: View) {
        delegate.pauseRequests()
    }

    override fun resumeView(view: View) {
        // Resumes the scope whatever paused it, cancelAll included. A pausedByCancel entry stays
        // until the next request() removes it.
        delegate.resumeRequests()
    }

    /**
     * Weak keys let a scope manager that Glide drops leave the set. The synchronized wrapper
     * serves wrappers used from different threads.
     */
    private companion object {
        /** Scope managers paused by cancelAll or clearAll; Glide hands out one per scope, each wrapper anew. */
        val pausedByCancel: MutableSet<RequestManager> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<RequestManager, Boolean>()))
    }
}
