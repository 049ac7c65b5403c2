/*
 * Builds and starts Glide loads for one image request. The loadFrom methods set the model,
 * setRequestOptions and setCallback fill in options and the callback, and then preload,
 * into(View), into(ImageView) or download starts the load. Each start method builds the Glide
 * chain on the main thread, posting to the main handler when called from another thread, and
 * catches and logs any Throwable instead of throwing it. buildGlideOptions turns the
 * library-neutral RequestOptions into Glide options, and createModelRequest adds an optional
 * thumbnail request built from thumbnailModel. For ImageView loads the view is tagged with the
 * model, so a result that arrives after the view was retagged is reported and not shown.
 */
package com.ss.android.framework.imageloader.glideloader

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ss.android.article.master.R
import com.ss.android.framework.imageloader.base.ImageLoaderBase
import com.ss.android.framework.imageloader.base.ImageLoaderView
import com.ss.android.framework.imageloader.base.ImageSizeUtils
import com.ss.android.framework.imageloader.base.debug.ImageRequestTrace
import com.ss.android.framework.imageloader.base.debug.ReuseTrace
import com.ss.android.framework.imageloader.base.debug.appendReuseTrace
import com.ss.android.framework.imageloader.base.debug.setCurrentRequestModel
import com.ss.android.framework.imageloader.base.listener.ImageLoadCallback
import com.ss.android.framework.imageloader.base.request.BaseRequestBuilder
import com.ss.android.framework.imageloader.base.request.DownSampleStrategy
import com.ss.android.framework.imageloader.base.request.ITarget
import com.ss.android.framework.imageloader.base.request.ImageDecodeFormat
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.request.Priority
import com.ss.android.framework.imageloader.base.request.RequestModel
import com.ss.android.framework.imageloader.base.request.RequestOptions
import com.ss.android.framework.imageloader.base.source.HeaderPreloadInputStream
import com.ss.android.framework.imageloader.base.source.ImageSource
import com.ss.android.framework.imageloader.base.utils.ImageLoaderLog
import com.ss.android.framework.imageloader.base.utils.LoaderExecutors
import com.ss.android.framework.imageloader.glideloader.transformation.RoundedCornerTransformation
import com.ss.android.framework.imageloader.glideloader.RequestListenerWrapper as GlideRequestListener
import java.io.File

/**
 * Wraps a Glide RequestBuilder typed to ResourceType. resourceClass is used to create a fresh
 * builder of the same type for the thumbnail request, and requestManager supplies the Glide
 * manager and the context used by resource models and rounded corners. The imageOption passed in
 * goes to the base class and is changed in place by setRequestOptions and resolveOverrideSize, so
 * those changes stay for any later load started from this object.
 */
class GlideRequest<ResourceType>(
        model: RequestModel?,
        private val requestManager: GlideRequestManager,
        val requestBuilder: RequestBuilder<ResourceType>,
        private val resourceClass: Class<ResourceType>,
        imageOption: RequestOptions
) : BaseRequestBuilder<ResourceType>(imageOption) {
    /**
     * Only setCallback changes it. preload reads it first and does nothing while it is null.
     */
    var listener: ImageLoadCallback<ResourceType>? = null
        private set
    /**
     * A null constructor argument becomes RequestModel.EMPTY, so the property itself is never
     * null. The loadFrom methods replace it, and the start methods and target callbacks read
     * whatever value it holds at the moment they run.
     */
    var model: RequestModel = model ?: RequestModel.EMPTY
        private set

    /**
     * Merges into the existing options object rather than replacing it, and returns this for
     * chaining.
     */
    override fun setRequestOptions(options: RequestOptions?): ImageRequest<ResourceType> {
        imageOption.merge(options)
        return this
    }

    override fun setCallback(callback: ImageLoadCallback<ResourceType>?): ImageRequest<ResourceType> {
        this.listener = callback
        return this
    }

    /**
     * Starts a load that delivers the resource only to the listener, with no view. Without a
     * listener the result would reach nobody, so it returns at once.
     */
    override fun preload() {
        if (listener == null) {
            return
        }

        try {
            // Glide requires into() to run on the main thread. From any other thread the whole
            // chain is posted, and model, listener and imageOption are read when the runnable
            // runs, not when preload was called.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                LoaderExecutors.mainHandler.post(object : Runnable {
                    override fun run() {
                        // The outer try only covers the post itself, so an exception thrown later
                        // on the main thread needs this inner catch.
                        try {
                            // With no view, the size comes entirely from imageOption. Missing
                            // dimensions are filled with the default size and both are capped
                            // before buildGlideOptions turns them into override().
                            resolveOverrideSize(null)
                            // The same target receives both the thumbnail and the main result, and
                            // it is passed to both listener wrappers.
                            val target = createTarget(this@GlideRequest, listener)
                            // The wrapper gets false as its third argument here, while
                            // createModelRequest passes true for the thumbnail request, so the two
                            // loads report through separate wrappers.
                            loadModel(requestBuilder, model)
                                    .apply(buildGlideOptions())
                                    .thumbnail(createModelRequest(
                                            imageOption.thumbnailModel,
                                            target as ITarget))
                                    .addListener(GlideRequestListener<ResourceType>(
                                            model, listener, false, target, imageOption.listenerOption))
                                    .into(target)
                        } catch (e: Throwable) {
                            ImageLoaderLog.instance.logException(e)
                        }

                    }
                })
            } else {
                // Already on the main thread, the same chain runs synchronously.
                resolveOverrideSize(null)
                val target = createTarget(this, listener)
                loadModel(requestBuilder, model)
                        .apply(buildGlideOptions())
                        .thumbnail(createModelRequest(
                                imageOption.thumbnailModel,
                                target as ITarget))
                        .addListener(GlideRequestListener<ResourceType>(
                                model, listener, false, target, imageOption.listenerOption))
                        .into(target)
            }
        } catch (e: Throwable) {
            ImageLoaderLog.instance.logException(e)
        }
    }

    /**
     * Loads into any View through createViewTarget. Unlike preload, no default size or cap is
     * applied to imageOption here.
     */
    override fun into(view: View?) {
        if (view == null) {
            return
        }

        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                LoaderExecutors.mainHandler.post(object : Runnable {
                    override fun run() {
                        try {
                            val target = createViewTarget(this@GlideRequest, view, listener)
                            // Here thumbnail() comes before apply(). Both only configure the
                            // builder, so the order does not change the request.
                            loadModel(requestBuilder, model)
                                    .thumbnail(createModelRequest(
                                            imageOption.thumbnailModel,
                                            target as ITarget))
                                    .apply(buildGlideOptions())
                                    .addListener(GlideRequestListener<ResourceType>(
                                            model, listener, false, target, imageOption.listenerOption))
                                    .into(target)
                        } catch (e: Throwable) {
                            ImageLoaderLog.instance.logException(e)
                        }

                    }
                })
            } else {
                val target = createViewTarget(this, view, listener)
                loadModel(requestBuilder, model)
                        .thumbnail(createModelRequest(imageOption.thumbnailModel, target as ITarget))
                        .apply(buildGlideOptions())
                        .addListener(GlideRequestListener<ResourceType>(
                                model, listener, false, target, imageOption.listenerOption))
                        .into(target)
            }
        } catch (e: Throwable) {
            ImageLoaderLog.instance.logException(e)
        }
    }

    /**
     * Loads into an ImageView with a target chosen by visibility. When the view is an
     * ImageLoaderView, its options are merged in. A model tag lets a late result be dropped once
     * the view has been given a different model.
     */
    @SuppressLint("CheckResult")
    override fun into(view: ImageView?) {
        if (view == null) {
            return
        }

        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                LoaderExecutors.mainHandler.post(object : Runnable {
                    override fun run() {
                        try {
                            // Debug only: appends the model to the view's reuse trace and marks it
                            // as the view's current model.
                            if (ImageLoaderBase.isDebugEnabled()) {
                                appendReuseTrace(view, ReuseTrace(model.toString()))
                                setCurrentRequestModel(view, model)
                            }
                            // 记录当前请求的 model，回调时用于判断 view 是否已被复用
                            val requestModel = model
                            // The tag is set before the load starts, so even an immediate result
                            // finds it. A later into() on the same view overwrites it.
                            view.setTag(R.id.glide_load_request_model, requestModel)
                            // A visible view can be measured, so ImageViewTarget is used. For a
                            // view that is not visible, resolveOverrideSize puts explicit
                            // dimensions into the options and a CustomTarget is used, which does
                            // not depend on the view's layout.
                            val viewTarget: Target<ResourceType> = if (view.visibility == View.VISIBLE) {
                                object : ImageViewTarget<ResourceType>(view), ITarget {
                                    /**
                                     * Display goes through displayResource with displayOption
                                     * instead of ImageViewTarget's own setter. Because the
                                     * thumbnail shares this target, both the thumbnail and the
                                     * full result are shown the same way.
                                     */
                                    override fun setResource(resource: ResourceType?) {
                                        displayResource(view, resource, imageOption.displayOption)
                                    }

                                    /**
                                     * Replaces the base handling: the transition argument is
                                     * ignored and the resource is set directly. model is this
                                     * request's current model, compared by equals with the tag. If
                                     * another into() retagged the view with a different model, an
                                     * IllegalStateException goes to exceptionListener, or nowhere
                                     * when it is null, and nothing is displayed. An equal model
                                     * passes.
                                     */
                                    override fun onResourceReady(resource: ResourceType & Any, transition: Transition<in ResourceType>?) {
                                        if (model != view.getTag(R.id.glide_load_request_model)) {
                                            ImageLoaderBase.exceptionListener?.onException(
                                                    IllegalStateException("view miss use"))
                                        } else {
                                            setResource(resource)
                                        }
                                    }

                                    /**
                                     * Called when Glide clears this target, as happens when the
                                     * view gets a new request. In debug builds the clear is traced
                                     * and the view's current model is unset.
                                     */
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        if (ImageLoaderBase.isDebugEnabled()) {
                                            model.addTrace(ImageRequestTrace.ImageRequestStage.RESOURCE_CLEAR)
                                            setCurrentRequestModel(view, null)
                                        }
                                        val drawable = view.drawable
                                        // Before the drawable is replaced, a current drawable of
                                        // type Animatable2Compat gets its callbacks cleared and is stopped.
                                        val viewDrawable = if (drawable is Animatable2Compat) drawable else null
                                        viewDrawable?.let {
                                            it.clearAnimationCallbacks()
                                            it.stop()
                                        }

                                        // ImageViewTarget's own clearing then shows the
                                        // placeholder, and only after that is the callback told.
                                        super.onLoadCleared(placeholder)

                                        listener?.onLoadCleared(placeholder)
                                    }
                                }
                            } else {
                                // The view is known not to be visible here, so resolveOverrideSize
                                // always goes on to fill and cap the size.
                                resolveOverrideSize(view)
                                // This target holds no view of its own, so it does its own display
                                // and clearing on the captured view.
                                object : CustomTarget<ResourceType>(), ITarget {
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        if (ImageLoaderBase.isDebugEnabled()) {
                                            model.addTrace(ImageRequestTrace.ImageRequestStage.RESOURCE_CLEAR)
                                        }

                                        // Unlike the visible branch, the view's current model is
                                        // unset on every clear, not only in debug builds.
                                        setCurrentRequestModel(view, null)

                                        val drawable = view.drawable
                                        val viewDrawable = if (drawable is Animatable2Compat) drawable else null
                                        viewDrawable?.let {
                                            it.clearAnimationCallbacks()
                                            it.stop()
                                        }

                                        // Setting null first makes ImageView replace its drawable
                                        // even when placeholder is the object it already holds,
                                        // since setImageDrawable does nothing for the drawable it
                                        // currently has.
                                        view.setImageDrawable(null)
                                        view.setImageDrawable(placeholder)
                                        listener?.onLoadCleared(placeholder)
                                    }

                                    override fun onResourceReady(resource: ResourceType & Any, transition: Transition<in ResourceType>?) {
                                        // Same stale-view check as the visible target; a match is
                                        // shown with displayOption.
                                        if (model != view.getTag(R.id.glide_load_request_model)) {
                                            ImageLoaderBase.exceptionListener
                                                    ?.onException(IllegalStateException("view miss use"))
                                        } else {
                                            displayResource(view, resource, imageOption.displayOption)
                                        }
                                    }
                                }
                            }

                            // Only an ImageLoaderView contributes options: this request's options
                            // are merged into a copy of its _imageOption, not into the view's own
                            // object. For any other ImageView, option is null and
                            // buildGlideOptions falls back to this.imageOption.
                            val option = (if (view is ImageLoaderView) view else null)
                                    ?._imageOption?.copy()?.merge(imageOption)
                            // The view is passed so that, when rotateByOption is false,
                            // createRotateTransformation can derive a rotation from it.
                            val glideOption = buildGlideOptions(option, view)

                            if (ImageLoaderBase.isDebugEnabled()) {
                                model.addTrace(ImageRequestTrace.ImageRequestStage.INTO_START,
                                        "start load model:"
                                                + model
                                                + ",request option is "
                                                + imageOption
                                                + ",glide option is "
                                                + glideOption)
                            }

                            // The thumbnail request uses this request's own imageOption, not the
                            // merged view options, and shares viewTarget with the main request.
                            loadModel(requestBuilder, model)
                                    .thumbnail(createModelRequest(
                                            imageOption.thumbnailModel,
                                            viewTarget as ITarget))
                                    .apply(glideOption)
                                    .addListener(GlideRequestListener<ResourceType>(
                                            model, listener, false, viewTarget, imageOption.listenerOption))
                                    .into(viewTarget)
                        } catch (e: Throwable) {
                            ImageLoaderLog.instance.logException(e)
                        }

                    }
                })
            } else {
                // Main-thread path: the same steps as the posted runnable, run synchronously.
                if (ImageLoaderBase.isDebugEnabled()) {
                    appendReuseTrace(view, ReuseTrace(model.toString()))
                    setCurrentRequestModel(view, model)
                }

                // 记录当前请求的 model，回调时用于判断 view 是否已被复用
                val requestModel = model
                view.setTag(R.id.glide_load_request_model, requestModel)

                // Same visibility-based choice of target as in the posted path.
                val viewTarget: Target<ResourceType> = if (view.visibility == View.VISIBLE) {
                    object : ImageViewTarget<ResourceType>(view), ITarget {
                        override fun setResource(resource: ResourceType?) {
                            displayResource(view, resource, imageOption.displayOption)
                        }

                        override fun onResourceReady(resource: ResourceType & Any, transition: Transition<in ResourceType>?) {
                            if (model != view.getTag(R.id.glide_load_request_model)) {
                                ImageLoaderBase.exceptionListener?.onException(
                                        IllegalStateException("view miss use"))
                            } else {
                                setResource(resource)
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            if (ImageLoaderBase.isDebugEnabled()) {
                                model.addTrace(ImageRequestTrace.ImageRequestStage.RESOURCE_CLEAR)

                                setCurrentRequestModel(view, null)
                            }
                            val drawable = view.drawable
                            val viewDrawable = if (drawable is Animatable2Compat) drawable else null
                            viewDrawable?.let {
                                it.clearAnimationCallbacks()
                                it.stop()
                            }

                            super.onLoadCleared(placeholder)

                            listener?.onLoadCleared(placeholder)
                        }
                    }
                } else {
                    // Not visible: explicit size first, then a CustomTarget that draws into the
                    // captured view.
                    resolveOverrideSize(view)
                    object : CustomTarget<ResourceType>(), ITarget {
                        override fun onLoadCleared(placeholder: Drawable?) {
                            if (ImageLoaderBase.isDebugEnabled()) {
                                model.addTrace(ImageRequestTrace.ImageRequestStage.RESOURCE_CLEAR)
                            }

                            setCurrentRequestModel(view, null)

                            val drawable = view.drawable
                            val viewDrawable = if (drawable is Animatable2Compat) drawable else null
                            viewDrawable?.let {
                                it.clearAnimationCallbacks()
                                it.stop()
                            }

                            view.setImageDrawable(null)
                            view.setImageDrawable(placeholder)
                            listener?.onLoadCleared(placeholder)
                        }

                        override fun onResourceReady(resource: ResourceType & Any, transition: Transition<in ResourceType>?) {
                            if (model != view.getTag(R.id.glide_load_request_model)) {
                                ImageLoaderBase.exceptionListener
                                        ?.onException(IllegalStateException("view miss use"))
                            } else {
                                displayResource(view, resource, imageOption.displayOption)
                            }
                        }
                    }
                }

                // The merge again goes into a copy of the view's options, and the result is null
                // for a plain ImageView.
                val option = (if (view is ImageLoaderView) view else null)
                        ?._imageOption?.copy()?.merge(imageOption)
                val glideOption = buildGlideOptions(option, view)

                if (ImageLoaderBase.isDebugEnabled()) {
                    model.addTrace(ImageRequestTrace.ImageRequestStage.INTO_START,
                            "start load model:"
                                    + model
                                    + ",request option is "
                                    + imageOption
                                    + ",glide option is "
                                    + glideOption)
                }

                // Glide clears any earlier request on viewTarget's view before this one starts,
                // which triggers the onLoadCleared handlers above.
                loadModel(requestBuilder, model)
                        .thumbnail(createModelRequest(imageOption.thumbnailModel, viewTarget as ITarget))
                        .apply(glideOption)
                        .addListener(GlideRequestListener<ResourceType>(
                                model, listener, false, viewTarget, imageOption.listenerOption))
                        .into(viewTarget)
            }
        } catch (e: Throwable) {
            ImageLoaderLog.instance.logException(e)
        }
    }

    /**
     * Fills in and caps the override size for loads that cannot be measured from a visible view; a
     * visible view returns at once. If either dimension is zero or negative, both are set to the
     * default size, so a 0 x 300 request becomes a square. Then each dimension is capped
     * separately. With a cap of 4096, 5000 x 1000 becomes 4096 x 1000, so the aspect ratio is not
     * kept.
     */
    private fun resolveOverrideSize(view: View?) {
        if (view != null && view.visibility == View.VISIBLE) {
            return
        }

        if (imageOption.width <= 0 || imageOption.height <= 0) {
            val maxSize = ImageSizeUtils.defaultSize(GlideImageLoader.instance.context)
            imageOption.overrideSize(maxSize, maxSize)
        }

        // 限制最大图片大小
        val maxImageSize = ImageSizeUtils.maxImageSize()
        if (imageOption.width > maxImageSize || imageOption.height > maxImageSize) {
            imageOption.overrideSize(
                    Math.min(imageOption.width, maxImageSize),
                    Math.min(imageOption.height, maxImageSize)
            )
        }
    }

    /**
     * Fetches the resource with submit() and no target. The returned future is dropped, so the
     * result reaches the caller only through the listener wrapper, which receives null as its
     * target. Unlike preload, it runs even without a listener and applies no default size or cap.
     */
    override fun download() {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                LoaderExecutors.mainHandler.post(object : Runnable {
                    override fun run() {
                        try {
                            loadModel(requestBuilder, model)
                                    .thumbnail(createModelRequest(imageOption.thumbnailModel, null))
                                    .apply(buildGlideOptions())
                                    .addListener(GlideRequestListener<ResourceType>(
                                            model, listener, false, null, imageOption.listenerOption))
                                    .submit()
                        } catch (e: Throwable) {
                            ImageLoaderLog.instance.logException(e)
                        }

                    }
                })
            } else {
                loadModel(requestBuilder, model)
                        .thumbnail(createModelRequest(imageOption.thumbnailModel, null))
                        .apply(buildGlideOptions())
                        .addListener(GlideRequestListener<ResourceType>(
                                model, listener, false, null, imageOption.listenerOption))
                        .submit()
            }
        } catch (e: Throwable) {
            ImageLoaderLog.instance.logException(e)
        }

    }

    /**
     * Returns null when there is no thumbnail model or its type is NONE, and thumbnail(null) then
     * adds nothing. Otherwise it starts from a new builder of resourceClass from the Glide
     * manager, marks the thumbnail model's requestContext as a thumbnail (changing that model
     * object itself), and uses this.imageOption, never a view's merged options. The listener
     * wrapper gets true as its third argument.
     */
    private fun createModelRequest(model: RequestModel?, target: ITarget?): RequestBuilder<ResourceType>? {
        if (model == null || model.modelType == RequestModel.ModelType.NONE) {
            return null
        }

        val builder = requestManager.delegate
                .`as`(resourceClass)
        model.requestContext.isThumbnail = true
        return loadModel(builder, model)
                .apply(buildGlideOptions())
                .addListener(GlideRequestListener<ResourceType>(
                        model, listener, true, target, imageOption.listenerOption))
    }

    /**
     * Translates a RequestOptions into a fresh Glide RequestOptions, using the argument when given
     * and this.imageOption otherwise. Each field is applied only when set, so unset fields keep
     * Glide's defaults. Glide's setters change this new instance in place, which is why their
     * return values are not used.
     */
    private fun buildGlideOptions(imageOption: RequestOptions? = null, view: ImageView? = null): com.bumptech.glide.request.RequestOptions {
        val glideOption = com.bumptech.glide.request.RequestOptions()
        val transformations = ArrayList<Transformation<Bitmap>>()
        val option = imageOption ?: this.imageOption
        // Any value with no mapping falls to else and leaves Glide's downsampling default.
        when (option.downSampleStrategy) {
            DownSampleStrategy.AT_MOST -> {
                glideOption.downsample(DownsampleStrategy.AT_MOST)
            }

            DownSampleStrategy.AT_LEAST -> {
                glideOption.downsample(DownsampleStrategy.AT_LEAST)
            }

            DownSampleStrategy.DEFAULT -> {
                glideOption.downsample(DownsampleStrategy.DEFAULT)
            }

            else -> {
            }
        }

        // Only the two listed formats are mapped; anything else keeps Glide's default decode
        // format.
        when (option.decodeFormat) {
            ImageDecodeFormat.PREFER_ARGB_8888 -> {
                glideOption.format(DecodeFormat.PREFER_ARGB_8888)
            }

            ImageDecodeFormat.PREFER_RGB_565 -> {
                glideOption.format(DecodeFormat.PREFER_RGB_565)
            }

            else -> {
            }
        }

        val placeHolderResId = option.placeholderResId
        if (placeHolderResId != null) {
            glideOption.placeholder(placeHolderResId)
        }

        // When both a resource id and a drawable are set, the drawable is applied second and Glide
        // drops the id, so the drawable wins.
        val loadingDrawable = option.placeholderDrawable
        if (loadingDrawable != null) {
            glideOption.placeholder(loadingDrawable)
        }

        val errorResId = option.errorResId
        if (errorResId != null) {
            glideOption.error(errorResId)
        }

        val skipMemoryCache = option.skipMemoryCache
        if (skipMemoryCache != null) {
            glideOption.skipMemoryCache(skipMemoryCache)
        }

        // Applied before cacheOption below, so a set enableDiskCache overrides it. For example,
        // skipDiskCache true with enableDiskCache true ends as AUTOMATIC.
        val skipDiskCache = option.skipDiskCache
        if (skipDiskCache != null) {
            glideOption.diskCacheStrategy(if (skipDiskCache)
                DiskCacheStrategy.NONE
            else
                DiskCacheStrategy.AUTOMATIC)
        }

        // Override only when both dimensions are positive; otherwise the size comes from the
        // target.
        if (option.width > 0 && option.height > 0) {
            glideOption.override(option.width, option.height)
        }

        // Glide accepts a size multiplier only from 0 to 1 and throws otherwise. Such an exception
        // ends the start method in its catch and is logged.
        val loadErrorStrategy = option.sizeMultiplier
        if (loadErrorStrategy != null) {
            glideOption.sizeMultiplier(loadErrorStrategy.toFloat())
        }

        val imageCache = option.cacheOption
        if (imageCache != null) {
            val enableMemoryCache = imageCache.enableDiskCache
            if (enableMemoryCache != null) {
                if (enableMemoryCache) {
                    glideOption.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                } else {
                    glideOption.diskCacheStrategy(DiskCacheStrategy.NONE)
                }
            }
        }

        // With rotateByOption, the rotation is a fixed 90 degrees and is added only when
        // autoRotate is true. Otherwise it comes from the view, and with no view there is none.
        if (option.rotateByOption) {
            val do_rotate = option.autoRotate

            if ((do_rotate != null && do_rotate)) {
                transformations.add(Rotate(90))
            }
        } else {
            val rotateTransformation = view?.let { createRotateTransformation(it) }
            rotateTransformation?.let {
                transformations.add(it)
            }
        }
        // transformEnabled is nullable, so only an explicit true adds the circle crop.
        if (option.transformEnabled == true) {
            transformations.add(CircleCrop())
        }

        // A roundCorner without radii adds no transformation.
        val transform = option.roundCorner?.let {
            val cornerType = it.radii

            cornerType?.let {
                RoundedCornerTransformation(requestManager.context, cornerType)
            }
        }
        transform?.let {
            transformations.add(it)
        }

        // The list order is rotation, then the circle crop, then rounded corners.
        // MultiTransformation applies them in that order, so corners are cut on the already
        // rotated bitmap. Nothing is set when the list is empty.
        if (transformations.isNotEmpty()) {
            val transformation = MultiTransformation(transformations)
            glideOption.transform(transformation)
        }

        // Maps the priority one to one; null or an unmapped value leaves Glide's default.
        val priority = option.priority
        priority?.let {
            when (priority) {
                Priority.NORMAL -> glideOption.priority(com.bumptech.glide.Priority.NORMAL)
                Priority.HIGH -> glideOption.priority(com.bumptech.glide.Priority.HIGH)
                Priority.LOW -> glideOption.priority(com.bumptech.glide.Priority.LOW)
                Priority.IMMEDIATE -> glideOption.priority(com.bumptech.glide.Priority.IMMEDIATE)
                else -> {
                }
            }
        }

        return glideOption
    }

    override fun loadFromUrl(url: String?): ImageRequest<ResourceType> {
        // A null URL sets RequestModel.EMPTY instead of keeping the previous model. The method
        // returns this, so a start method can follow in the chain.
        model = url?.let { RequestModel(url) } ?: RequestModel.EMPTY

        return this
    }

    override fun loadFromResource(resId: Int): ImageRequest<ResourceType> {
        // A resource id is never null, and the model is built with the manager's context.
        model = RequestModel(resId, requestManager.context)

        return this
    }

    override fun loadFromFile(file: File?): ImageRequest<ResourceType> {
        // As with the URL, a null file replaces the model with RequestModel.EMPTY.
        model = file?.let { RequestModel(it) } ?: RequestModel.EMPTY

        return this
    }

    override fun loadFromSource(source: ImageSource?): ImageRequest<ResourceType> {
        // A null source also becomes RequestModel.EMPTY.
        model = source?.let { RequestModel(it) } ?: RequestModel.EMPTY

        return this
    }

    override fun loadFromUri(uri: Uri?): ImageRequest<ResourceType> {
        // A null Uri also becomes RequestModel.EMPTY.
        model = uri?.let { RequestModel(it) } ?: RequestModel.EMPTY

        return this
    }

    override fun loadFromStream(stream: HeaderPreloadInputStream?): ImageRequest<ResourceType> {
        // A null stream also becomes RequestModel.EMPTY. The model wraps the stream object it was
        // given.
        model = stream?.let { RequestModel(it) } ?: RequestModel.EMPTY

        return this
    }

    companion object
}
