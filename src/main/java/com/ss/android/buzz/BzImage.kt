package com.ss.android.buzz

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.image.ImageInfo
import java.io.Serializable

/**
 * An image as the server describes it, read by Gson from the feed JSON.
 */
open class BzImage : Serializable {
    @SerializedName("url")
    var url: String? = null

    @SerializedName("url_list")
    var urlList: List<String>? = null

    @SerializedName("width")
    var width: Int = 0

    @SerializedName("height")
    var height: Int = 0

    /** Whether the image is an animated GIF; [gifUrl] then names the GIF's image uri. */
    @SerializedName("is_gif")
    var isGif: Boolean = false

    @SerializedName("gif_url")
    var gifUrl: String = ""

    /** The image as the image loader takes it, or null without an address. */
    val imageSource: com.ss.android.framework.imageloader.base.source.ImageSource?
        get() = toImageInfo()?.let { com.ss.android.framework.imageloader.base.source.ImageSource(listOf(it.mImageInfoUrl)) }

    /** The same image as the image loader takes it: its url, or the first of its list; null without one. */
    fun toImageInfo(): ImageInfo? {
        val address = url?.takeIf { it.isNotEmpty() } ?: urlList?.firstOrNull { it.isNotEmpty() } ?: return null
        return ImageInfo(address, width, height)
    }
}
