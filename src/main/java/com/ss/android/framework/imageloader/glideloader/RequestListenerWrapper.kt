/*
 * Adapts Glide's request callbacks for one image request: each success or failure first queues a
 * statistics report and then forwards the result to the optional ImageLoadCallback along with the
 * cached flag and the ImageRequest2 given at construction. Reporting runs as a coroutine on
 * LoaderExecutors.dispatcher, so the callback and Glide's own handling go ahead without waiting
 * for it. Both callbacks return false, which lets Glide apply its normal result or error handling
 * to the target. Failure reports cover URL and IMAGE_URL_LIST models; success reports also need a
 * known data source and a non-empty cached file. When debug is enabled, a trace entry is added to
 * the RequestModel.
 */
package com.ss.android.framework.imageloader.glideloader

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.ss.android.framework.imageloader.base.ImageLoaderBase
import com.ss.android.framework.imageloader.base.ImageLoaderView
import com.ss.android.framework.imageloader.base.debug.ImageRequestTrace
import com.ss.android.framework.imageloader.base.utils.LoaderExecutors
import com.ss.android.framework.imageloader.base.listener.ImageLoadCallback
import com.ss.android.framework.imageloader.base.request.ImageRequest2
import com.ss.android.framework.imageloader.base.request.RequestModel
import com.ss.android.framework.imageloader.base.statistics.LoadFailInfo
import com.ss.android.framework.imageloader.base.statistics.LoadFailRecord
import com.ss.android.framework.imageloader.base.statistics.LoadFrom
import com.ss.android.framework.imageloader.base.statistics.LoadStatistics as LoadStatistics2
import com.ss.android.framework.imageloader.base.statistics.LoadSuccessInfo
import com.ss.android.framework.imageloader.base.statistics.LoadSuccessRecord
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Glide request listener that forwards results to [listener] and reports load statistics.
 */
internal class RequestListenerWrapper<T>(
    private val requestModel: RequestModel,
    private val listener: ImageLoadCallback<T>?,
    private val cached: Boolean,
    private val target: ImageRequest2?,
    private val wrapResource: Boolean
) : RequestListener<T> {

    private val config = GlideLoaderConfig.get()

    /**
     * Supplies the key and extra values for each record; the records themselves are sent through
     * the static LoadStatistics2.report.
     */
    private val statistics: LoadStatistics2

    init {
        statistics = GlideLoaderConfig.get().statistics
    }

    fun getTarget(): ImageRequest2? {
        return target
    }

    override fun onLoadFailed(
        e: GlideException?,
        glideModel: Any?,
        target: Target<T>?,
        isFirstResource: Boolean
    ): Boolean {
        val view = (target as? ViewTarget<*, *>)?.view
        val imageLoaderView = view as? ImageLoaderView
        // The view context is read here on the callback thread and captured for the background
        // report; it is null when Glide's target is not a ViewTarget whose view is an
        // ImageLoaderView.
        onRequestFail(imageLoaderView?.viewContext, e, requestModel, glideModel)
        // this.target is the ImageRequest2 from the constructor, not the Glide Target parameter
        // that shadows it.
        listener?.onLoadFailed(cached, this.target)
        // Returning false leaves Glide to show its error drawable and notify other listeners.
        return false
    }

    override fun onResourceReady(
        resource: T,
        glideModel: Any?,
        target: Target<T>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        val view = (target as? ViewTarget<*, *>)?.view
        val imageLoaderView = view as? ImageLoaderView
        onRequestSuccess(imageLoaderView?.viewContext, dataSource, requestModel, glideModel)
        val result: T
        // When wrapResource is set, a GIF result reaches the listener inside a ResourceWrapper;
        // any other resource type is passed through unchanged.
        if (resource is GifDrawable && wrapResource) {
            result = (ResourceWrapper(resource) as? T) ?: resource
        } else {
            result = resource
        }
        listener?.onResourceReady(result, cached, this.target)
        return false
    }

    private fun onRequestFail(
        viewContext: ImageLoaderView.ViewContext?,
        e: Throwable?,
        model: RequestModel,
        glideModel: Any?
    ) {
        if (ImageLoaderBase.statistics.isNullOrEmpty() || glideModel == null) {
            //统计方法为空 或者 图片加载失败和统计无关
            return
        }
        // Only URL and IMAGE_URL_LIST models are reported; every other model type launches the
        // coroutine but records nothing.
        GlobalScope.launch(LoaderExecutors.dispatcher) {
            when (model.modelType) {
                RequestModel.ModelType.URL, RequestModel.ModelType.IMAGE_URL_LIST -> {
                    val info = LoadFailInfo(glideModel.toString(), viewContext, e)
                    val record =
                        LoadFailRecord(statistics.getKey(glideModel), info, model.requestContext)
                    // The trace entry is added before the report is sent, so it records the same
                    // LoadFailRecord that goes to the statistics.
                    if (ImageLoaderBase.isDebugEnabled()) {
                        requestModel.addTrace(
                            ImageRequestTrace.ImageRequestStage.DECODE_FINISH,
                            "fail info is $record", e
                        )
                    }
                    LoadStatistics2.report(record)
                    if (ImageLoaderBase.isDebugEnabled()) {
                        val view = (getTarget() as? ViewTarget<*, *>)?.view
                        if (view is ImageLoaderView) {
                            view.setCurrentRequestModel(requestModel)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun onRequestSuccess(
        viewContext: ImageLoaderView.ViewContext?,
        dataSource: DataSource?,
        model: RequestModel,
        glideModel: Any?
    ) {
        if (ImageLoaderBase.statistics.isNullOrEmpty() || glideModel == null) {
            return
        }
        // From here on the work runs off the Glide callback thread, so the listener may already
        // have received the resource before this report is built.
        GlobalScope.launch(LoaderExecutors.dispatcher) {
            val from: LoadFrom?
            when (dataSource) {
                DataSource.REMOTE -> from = LoadFrom.NETWORK
                DataSource.LOCAL, DataSource.DATA_DISK_CACHE, DataSource.RESOURCE_DISK_CACHE -> from =
                    LoadFrom.DISK
                DataSource.MEMORY_CACHE -> from = LoadFrom.MEMORY
                else -> from = null
            }

            var modelType: RequestModel.ModelType? = null
            val size: Long
            when (model.modelType) {
                RequestModel.ModelType.URL -> {
                    // Size is the length of the cached file for the URL. A missing file gives 0,
                    // so even a MEMORY_CACHE hit goes unreported when no disk-cache file exists.
                    val file = config.getCacheFile(model.url).takeIf { it?.exists() == true }
                    size = file?.length() ?: 0L
                    modelType = RequestModel.ModelType.URL
                }
                RequestModel.ModelType.IMAGE_URL_LIST -> {
                    val file =
                        config.getCacheFile(model.mImageUrlList).takeIf { it?.exists() == true }
                    size = file?.length() ?: 0L
                    modelType = RequestModel.ModelType.IMAGE_URL_LIST
                }
                else -> size = 0L
            }
            // All three conditions must hold. For example, a REMOTE load of a URL whose cache file
            // is 2048 bytes is reported as NETWORK with size 2048, while the same load with no
            // cache file is skipped.
            if (from != null && size > 0 && modelType != null) {
                val info = LoadSuccessInfo(glideModel.toString(), viewContext, size)
                val record = LoadSuccessRecord(
                    statistics.getExtra(glideModel),
                    statistics.getKey(glideModel),
                    info,
                    from,
                    model.requestContext
                )
                if (ImageLoaderBase.isDebugEnabled()) {
                    requestModel.addTrace(
                        ImageRequestTrace.ImageRequestStage.DECODE_FINISH,
                        "request mode is $requestModel,successInfo is $record"
                    )
                }
                LoadStatistics2.report(record)
                if (ImageLoaderBase.isDebugEnabled()) {
                    val view = (getTarget() as? ViewTarget<*, *>)?.view
                    if (view is ImageLoaderView) {
                        view.setCurrentRequestModel(requestModel)
                    }
                }
            }
        }
    }
}
