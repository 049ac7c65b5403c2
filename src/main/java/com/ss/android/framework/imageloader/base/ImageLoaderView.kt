/*
 * An ImageView that gathers request options through chainable setters, then loads a URL, source,
 * URI or file through the shared ImageLoader's request manager for this view. The options and
 * drawable callback stay on the view, so every later load reuses whatever earlier setters
 * configured. All views share one lazily created loader held in the companion. Load failures are
 * caught and passed to ImageLoaderBase's exception listener.
 */
package com.ss.android.framework.imageloader.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import com.ss.android.article.pagenewark.business.R
import com.ss.android.framework.imageloader.base.debug.DebuggableImageView
import com.ss.android.framework.imageloader.base.listener.DrawableTarget
import com.ss.android.framework.imageloader.base.request.ImageDecodeFormat
import com.ss.android.framework.imageloader.base.request.ImageTransform
import com.ss.android.framework.imageloader.base.request.Priority
import com.ss.android.framework.imageloader.base.request.RequestOptions
import com.ss.android.framework.imageloader.base.source.ImageSource
import java.io.File

open class ImageLoaderView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : DebuggableImageView(context, attributeSet, defStyleAttr) {
    /**
     * Kept for the view's lifetime and passed to every load; setters call into this object and
     * never replace it.
     */
    var _imageOption: RequestOptions = RequestOptions()
        private set
    var _drawableCallback: DrawableTarget? = null
        private set
    var startTime: Long = 0L
    val viewContext: ViewContext = ViewContext()

    init {
        if (attributeSet != null) {
            val array = context.obtainStyledAttributes(attributeSet, R.styleable.ImageLoaderView, 0, 0)
            // Reads the first attribute of the ImageLoaderView styleable as a Priority ordinal,
            // falling back to NORMAL when the XML leaves it unset; the value indexes
            // Priority.values(), so it must be a valid ordinal.
            val priorityIndex = array.getInt(0, Priority.NORMAL.ordinal)
            setPriority(Priority.values()[priorityIndex])
            array.recycle()
        }
    }

    /**
     * resumeTime holds the wall-clock time of the last attach and 0 while the view is detached.
     */
    data class ViewContext(var resumeTime: Long = 0L)

    companion object {
        /**
         * One loader for all ImageLoaderView instances; it is a public static field, so a loader
         * assigned before the first load is used instead of a lazily created one.
         */
        @JvmField
        var sharedImageLoader: ImageLoader? = null
    }

    fun setPlaceholderRes(integer: Int?): ImageLoaderView {
        _imageOption.placeholderRes(integer)
        return this
    }

    fun setPlaceholder(drawable: Drawable?): ImageLoaderView {
        _imageOption.placeholder(drawable)
        return this
    }

    fun setNoFade(): ImageLoaderView {
        _imageOption.noFade(true)
        return this
    }

    fun setNoPlaceholder(): ImageLoaderView {
        _imageOption.noPlaceholder(true)
        return this
    }

    fun setDrawableCallback(callback: DrawableTarget?): ImageLoaderView {
        _drawableCallback = callback
        return this
    }

    fun setSizeMultiplier(multiplier: Float): ImageLoaderView {
        _imageOption.sizeMultiplier(multiplier)
        return this
    }

    fun setTransform(transform: ImageTransform?): ImageLoaderView {
        _imageOption.transform(transform)
        return this
    }

    fun setImageFormat(format: ImageDecodeFormat): ImageLoaderView {
        _imageOption.format(format)
        return this
    }

    fun setImageSource(source: ImageSource?): ImageLoaderView {
        // A null source is passed on as null, but a non-null source with an empty urls list is
        // ignored, so the source set earlier stays.
        if (source == null || !source.urls.isEmpty()) {
            _imageOption.imageSource(source)
        }
        return this
    }

    fun setResize(width: Int, height: Int): ImageLoaderView {
        _imageOption.resize(width, height)
        return this
    }

    fun clearImage() {
        // Removes the shown drawable first, then asks this view's request manager to clear the
        // request bound to the view.
        setImageDrawable(null)
        clearRequest()
    }

    private fun clearRequest() {
        getImageLoader().requestManager(this).clearView(this)
    }

    fun setPriority(priority: Priority): ImageLoaderView {
        _imageOption.priority(priority)
        return this
    }

    fun getImageLoader(): ImageLoader {
        // The outer check skips locking once the loader exists, and the inner check stops a thread
        // that waited on the lock from creating a second loader.
        if (sharedImageLoader == null) {
            // The lock is the shared property reference object
            synchronized(ImageLoaderView::javaClass) {
                if (sharedImageLoader == null) {
                    sharedImageLoader = ImageLoaderServiceManager.Default.create()
                }
            }
        }
        return sharedImageLoader!!
    }

    fun pauseRequest() {
        getImageLoader().requestManager(this).pauseView(this)
    }

    fun resumeRequest() {
        getImageLoader().requestManager(this).resumeView(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewContext.resumeTime = System.currentTimeMillis()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewContext.resumeTime = 0L
    }

    fun setSkipCache(): ImageLoaderView {
        _imageOption.skipCache(true)
        return this
    }

    fun setOnlyRetrieveFromCache(): ImageLoaderView {
        _imageOption.onlyRetrieveFromCache(true)
        return this
    }

    fun loadFromUrl(url: String?) {
        try {
            // Builds the request from the view's current options and callback and targets this
            // view; any Throwable, including one from getImageLoader, goes to the exception
            // listener and is dropped when no listener is set.
            getImageLoader().requestManager(this).loadUrl(url).options(_imageOption).listener(_drawableCallback).into(this)
        } catch (th: Throwable) {
            val exceptionListener = ImageLoaderBase.exceptionListener
            if (exceptionListener != null) {
                exceptionListener.onException(th)
            }
        }
    }

    fun loadFromSource(source: ImageSource?) {
        try {
            // Same flow as loadFromUrl, starting from an ImageSource.
            getImageLoader().requestManager(this).loadSource(source).options(_imageOption).listener(_drawableCallback).into(this)
        } catch (th: Throwable) {
            val exceptionListener = ImageLoaderBase.exceptionListener
            if (exceptionListener != null) {
                exceptionListener.onException(th)
            }
        }
    }

    fun loadFromUri(uri: Uri?) {
        try {
            // Same flow as loadFromUrl, starting from a Uri.
            getImageLoader().requestManager(this).loadUri(uri).options(_imageOption).listener(_drawableCallback).into(this)
        } catch (th: Throwable) {
            val exceptionListener = ImageLoaderBase.exceptionListener
            if (exceptionListener != null) {
                exceptionListener.onException(th)
            }
        }
    }

    fun loadFromFile(file: File?) {
        try {
            // Same flow as loadFromUrl, starting from a File.
            getImageLoader().requestManager(this).loadFile(file).options(_imageOption).listener(_drawableCallback).into(this)
        } catch (th: Throwable) {
            val exceptionListener = ImageLoaderBase.exceptionListener
            if (exceptionListener != null) {
                exceptionListener.onException(th)
            }
        }
    }
}
