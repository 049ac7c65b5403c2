/*
 * Carries a share request aimed at a contact phone number and lets Android pass it between
 * components as a Parcel. writeToParcel lays the fields out in a fixed order, and the companion
 * CREATOR reads them back in that same order, so both must change together. The enum fields travel
 * as their names and are rebuilt with valueOf, and the URI list travels as a count followed by
 * each Uri. equals and hashCode cover all six fields, so two models built from the same values
 * compare equal.
 */
package com.ss.i18n.share.config

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.ss.i18n.share.model.BaseShareModel
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.SharePlatform

class MessageShareModel(
    val contactPhone: String,
    override val platform: SharePlatform,
    override val shareContentType: ShareContentType,
    override val title: String,
    override val uris: ArrayList<Uri>,
    override val id: Int
) : BaseShareModel() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contactPhone)
        // Only the constant's name is written; valueOf on the reading side throws
        // IllegalArgumentException if no constant has that name.
        dest.writeString(platform.name)
        dest.writeString(shareContentType.name)
        dest.writeString(title)
        // The count comes before the items so the reader knows how many Uri entries to read; with
        // two URIs the slots are 2, uri0, uri1.
        dest.writeInt(uris.size)
        for (uri in uris) {
            dest.writeParcelable(uri, flags)
        }
        dest.writeInt(id)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageShareModel) return false

        return this.contactPhone == other.contactPhone &&
                this.platform == other.platform &&
                this.shareContentType == other.shareContentType &&
                this.title == other.title &&
                this.uris == other.uris &&
                this.id == other.id
    }

    override fun hashCode(): Int {
        var result = contactPhone.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + shareContentType.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + uris.hashCode()
        result = 31 * result + id
        return result
    }

    override fun toString(): String =
        "MessageShareModel(contactPhone=$contactPhone, platform=$platform, shareContentType=$shareContentType," +
                " title=$title, uris=$uris, id=$id)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageShareModel> = ParcelCreator()

        class ParcelCreator : Parcelable.Creator<MessageShareModel> {
            override fun createFromParcel(source: Parcel): MessageShareModel? {
                // Reads must follow the write order exactly. Each !! throws NullPointerException
                // if a null string sits in that slot.
                val contactPhone = source.readString()!!
                val platform = SharePlatform.valueOf(source.readString()!!)
                val shareContentType = ShareContentType.valueOf(source.readString()!!)
                val title = source.readString()!!
                val listSize = source.readInt()
                val uris = ArrayList<Uri>(listSize)
                for (i in 0 until listSize) {
                    // The model's class loader is passed so that readParcelable can resolve the
                    // Uri class when it rebuilds each entry.
                    val uri = source.readParcelable<Uri>(
                        MessageShareModel::class.java.classLoader
                    )
                    uris.add(uri!!)
                }
                val id = source.readInt()
                return MessageShareModel(
                    contactPhone,
                    platform,
                    shareContentType,
                    title,
                    uris,
                    id
                )
            }

            override fun newArray(size: Int): Array<MessageShareModel?> {
                return arrayOfNulls<MessageShareModel>(size)
            }
        }
    }

}
