/*
 * Wraps where an image comes from, a uri, a url string, an ImageSource list or a header-preloading
 * stream, and records which one in modelType. Only the field matching modelType is set, so
 * toString, equals and hashCode switch on modelType and read that field alone. Models with equal
 * sources are equal keys, as in the history map of ImageDebugInfo; in debug mode addTrace also
 * collects stage records.
 */
package com.ss.android.framework.imageloader.base.request

import android.content.Context
import android.net.Uri
import com.ss.android.framework.imageloader.base.ImageLoaderBase
import com.ss.android.framework.imageloader.base.source.HeaderPreloadInputStream
import com.ss.android.framework.imageloader.base.source.ImageSource
import com.ss.android.framework.imageloader.base.source.isEmpty
import com.ss.android.framework.imageloader.base.debug.ImageRequestTrace
import java.io.File

class RequestModel {
    var label: String? = null
    var requestContext = RequestContext()
    /**
     * Reading a lateinit field that does not match modelType throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uri :Uri
    lateinit var mImageUrlList: ImageSource
    lateinit var url: String
    lateinit var headerPreloadInputStream:HeaderPreloadInputStream
    val requestTrace : MutableList<ImageRequestTrace> by lazy { mutableListOf<ImageRequestTrace>() }

    data class RequestContext(var isThumbnail:Boolean = false)
    var modelType = ModelType.NONE
    enum class ModelType(val value: String) {
        NONE("none"), IMAGE_URL_LIST("urlList"), URI("uri"), URL("url"),RangeInputStream("headerPreloadInputStream")

    }

    private constructor() {
        modelType = ModelType.NONE
    }

    constructor(resId: Int, context: Context) {
        this.uri = Uri.parse("android.resource://" + context.packageName + "/" + resId)
        modelType = ModelType.URI
    }

    constructor(file: File ) {
        this.uri = Uri.fromFile(file)
        modelType = ModelType.URI
    }
    constructor(uri: Uri) {
        this.uri = uri
        modelType = ModelType.URI
    }

    constructor(headerPreloadInputStream: HeaderPreloadInputStream){
        this.headerPreloadInputStream = headerPreloadInputStream
        modelType =ModelType.RangeInputStream
    }
    constructor(imageUrlList: ImageSource){
        // An empty source leaves modelType NONE and mImageUrlList unset, so the model equals
        // EMPTY. Otherwise the source is attached back to this model.
        if (imageUrlList.isEmpty()){
            modelType = ModelType.NONE
        }else{
            this.mImageUrlList = imageUrlList
            modelType = ModelType.IMAGE_URL_LIST
            imageUrlList.attachTo(this)
        }

    }
    constructor(url:String) {
        // absolute paths are local files, "http" prefixes are remote urls, anything else is parsed as a uri
        if (url.isEmpty()){
            // An empty string gives a NONE model equal to EMPTY.
            modelType = ModelType.NONE
        }else if (url.startsWith("/")){
            this.uri = Uri.fromFile(File(url))
            modelType = ModelType.URI
        }else if (url.startsWith("http")){
            this.url = url
            modelType = ModelType.URL
        }else{
            this.uri = Uri.parse(url)
            modelType = ModelType.URI
        }

    }

    override fun toString(): String {
        return when (modelType) {
            ModelType.NONE -> ""
            ModelType.IMAGE_URL_LIST -> mImageUrlList.urls.toString()
            ModelType.URL -> url
            ModelType.URI -> uri.toString()
            ModelType.RangeInputStream -> headerPreloadInputStream.toString()
        }
    }

    companion object {
        /**
         * Shared NONE model; every NONE model equals it and hashes to 0.
         */
        val EMPTY = RequestModel()
    }

    fun addTrace(stage:ImageRequestTrace.ImageRequestStage, info:String = "", e:Throwable? = null){
        // Outside debug mode, traces are dropped, so the lazy requestTrace list is never created.
        if(ImageLoaderBase.isDebugEnabled()){
            requestTrace.add(ImageRequestTrace(stage.stateName,System.currentTimeMillis(),info,e))
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other is RequestModel&&other.modelType == modelType) {
            return when (modelType) {
                ModelType.NONE -> {
                    true
                }
                ModelType.IMAGE_URL_LIST -> {
                    mImageUrlList == other.mImageUrlList
                }
                ModelType.URI -> uri == other.uri
                ModelType.URL -> url == other.url
                ModelType.RangeInputStream ->headerPreloadInputStream ==other.headerPreloadInputStream

            }
        }
        return false
    }

    /**
     * Matches equals: each type hashes only its active field, and NONE hashes to 0.
     */
    override fun hashCode(): Int {
        return when (modelType) {
            ModelType.NONE -> 0
            ModelType.IMAGE_URL_LIST -> mImageUrlList.hashCode()
            ModelType.URI -> uri.hashCode()
            ModelType.URL -> url.hashCode()
            ModelType.RangeInputStream -> headerPreloadInputStream.hashCode()
        }
    }


}
