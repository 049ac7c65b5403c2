package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.framework.image.ImageInfo
import java.io.Serializable

/**
 * An image as the server describes it, read by Gson from the feed JSON; it also travels in a
 * parcel (as part of a parcelled user).
 */
open class BzImage : Serializable, Parcelable {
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

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeStringList(urlList)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(if (isGif) 1 else 0)
        parcel.writeString(gifUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BzImage> = object : Parcelable.Creator<BzImage> {
            override fun createFromParcel(parcel: Parcel): BzImage = BzImage().apply {
                url = parcel.readString()
                urlList = parcel.createStringArrayList()
                width = parcel.readInt()
                height = parcel.readInt()
                isGif = parcel.readInt() != 0
                gifUrl = parcel.readString() ?: ""
            }

            override fun newArray(size: Int): Array<BzImage?> = arrayOfNulls(size)
        }
    }
}
