/*
 * Bundles a platform share request with its content type, title, URIs, an optional
 * ShareChannelPkgInfo and a separate system share title, and flattens it to a Parcel and back.
 * writeToParcel writes the fields in a fixed order, and the companion CREATOR reads them in the
 * same order. The nested ShareChannelPkgInfo is written inline after a 1/0 presence flag rather
 * than as a separate Parcelable. pkgInfo and systemShareTitle are var, and equals and hashCode
 * cover every field, so changing either after the model is stored in a hash-based collection
 * changes its hash.
 */
package com.ss.i18n.share.config

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.ss.i18n.share.model.BaseShareModel
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.SharePlatform

class SystemShareModel(
    override val platform: SharePlatform,
    override val shareContentType: ShareContentType,
    override val title: String,
    override val uris: ArrayList<Uri>,
    var pkgInfo: ShareChannelPkgInfo?,
    var systemShareTitle: String,
    override val id: Int
) : BaseShareModel() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(platform.name)
        dest.writeString(shareContentType.name)
        dest.writeString(title)
        // With two URIs and a package info the slots are: platform, type, title, 2, uri0, uri1, 1,
        // text, packageName, className, systemShareTitle, id.
        dest.writeInt(uris.size)
        for (uri in uris) {
            dest.writeParcelable(uri, flags)
        }
        // let returns the Unit from writeToParcel, which is non-null, so the run branch executes
        // only when pkgInfo is null.
        pkgInfo?.let { pkg ->
            dest.writeInt(1)
            pkg.writeToParcel(dest, 0)
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeString(this.systemShareTitle)
        dest.writeInt(id)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SystemShareModel) return false

        return this.platform == other.platform &&
                this.shareContentType == other.shareContentType &&
                this.title == other.title &&
                this.uris == other.uris &&
                this.pkgInfo == other.pkgInfo &&
                this.systemShareTitle == other.systemShareTitle &&
                this.id == other.id
    }


    override fun hashCode(): Int {
        var result = platform.hashCode()
        result = 31 * result + shareContentType.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + uris.hashCode()
        // A null pkgInfo contributes 0 to the hash.
        result = 31 * result + (pkgInfo?.hashCode() ?: 0)
        result = 31 * result + systemShareTitle.hashCode()
        result = 31 * result + id
        return result
    }

    override fun toString(): String = "SystemShareModel(platform=$platform, " +
            "shareContentType=$shareContentType, " +
            "title=$title, uris=$uris, " +
            "pkgInfo=$pkgInfo, " +
            "systemShareTitle=$systemShareTitle, " +
            "id=$id)"


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SystemShareModel> = ParcelCreator()

        class ParcelCreator : Parcelable.Creator<SystemShareModel> {
            override fun createFromParcel(source: Parcel): SystemShareModel? {
                val platform = SharePlatform.valueOf(source.readString())
                val shareContentType = ShareContentType.valueOf(source.readString())
                val title = source.readString()
                val listSize = source.readInt()
                val uris = ArrayList<Uri>(listSize)
                for (i in 0 until listSize) {
                    val uri = source.readParcelable<Uri>(
                        SystemShareModel::class.java.classLoader
                    )
                    uris.add(uri)
                }
                // A 0 means no package info was written. Any other value makes the reader take the
                // next three strings as ShareChannelPkgInfo fields, which keeps the title and id
                // reads aligned.
                val pkgIsNull = source.readInt() == 0
                var pkgInfo: ShareChannelPkgInfo? = null
                if (!pkgIsNull) {
                    pkgInfo = ShareChannelPkgInfo.CREATOR.createFromParcel(source)
                }
                val shareTitle = source.readString()
                val id = source.readInt()
                return SystemShareModel(
                    platform,
                    shareContentType,
                    title,
                    uris,
                    pkgInfo,
                    shareTitle,
                    id
                )
            }

            override fun newArray(size: Int): Array<SystemShareModel?> {
                return arrayOfNulls<SystemShareModel>(size)
            }

        }
    }
}
