/*
 * Holds the display text and the package and class names of a share target. Gson fills it from
 * JSON using the SerializedName keys, and it is passed between components as a Parcel. All three
 * fields are nullable and are written as plain strings, so the reader gets back exactly what was
 * written, nulls included. Equality compares all three fields.
 */
package com.ss.i18n.share.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ShareChannelPkgInfo(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("packageName")
    val packageName: String? = null,
    @SerializedName("className")
    val className: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(packageName)
        dest.writeString(className)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareChannelPkgInfo) return false

        return this.text == other.text &&
                this.packageName == other.packageName &&
                this.className == other.className
    }

    override fun hashCode(): Int {
        // On a null String? this call resolves to Kotlin's nullable hashCode extension, which
        // returns 0, so a model with all three fields null hashes to 0.
        var result = text.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + className.hashCode()
        return result
    }

    override fun toString(): String =
        "ShareChannelPkgInfo(text=$text, packageName=$packageName, className=$className)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareChannelPkgInfo> = ParcelCreator()

        class ParcelCreator : Parcelable.Creator<ShareChannelPkgInfo> {
            override fun createFromParcel(source: Parcel): ShareChannelPkgInfo? {
                val text = source.readString()
                val packageName = source.readString()
                val className = source.readString()
                return ShareChannelPkgInfo(text, packageName, className)
            }

            override fun newArray(size: Int): Array<ShareChannelPkgInfo?> {
                return arrayOfNulls<ShareChannelPkgInfo>(size)
            }
        }
    }
}
