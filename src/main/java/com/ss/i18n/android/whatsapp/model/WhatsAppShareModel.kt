/*
 * Carries the data for a WhatsApp share (preview flag, optional phone number, platform, title,
 * content URIs, content type, id and optional APK URI) and moves it through a Parcel.
 * writeToParcel and CREATOR.createFromParcel handle the fields in the same order, so a change to
 * one must be mirrored in the other.
 */
package com.ss.i18n.android.whatsapp.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.ss.i18n.share.model.BaseShareModel
import com.ss.i18n.share.model.IShareModel
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.SharePlatform

/**
 * When no id is passed, each instance takes the next value from the shared IShareModel.idCounter;
 * a copy rebuilt from a Parcel keeps the written id instead.
 */
class WhatsAppShareModel constructor(
    val skipPreview: Boolean,
    val phoneNumber: String? = null,
    override val platform: SharePlatform,
    override val title: String,
    override val uris: ArrayList<Uri>,
    override val shareContentType: ShareContentType,
    override val id: Int = IShareModel.idCounter.getAndIncrement(),
    override val apkUri: Uri? = null
) : BaseShareModel() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WhatsAppShareModel> =
            object : Parcelable.Creator<WhatsAppShareModel> {
                // Reads back in write order: the flag as a nonzero int, enums by name through
                // valueOf, then a count followed by that many URIs; a missing platform, title,
                // content type or list URI throws on the !! checks.
                override fun createFromParcel(parcel: Parcel) =
                    WhatsAppShareModel(
                        parcel.readInt() != 0,
                        parcel.readString(),
                        SharePlatform.valueOf(parcel.readString()!!),
                        parcel.readString()!!,
                        arrayListOf<Uri>().apply {
                            val size = parcel.readInt()
                            for (i in 0 until size) {
                                add(parcel.readParcelable(WhatsAppShareModel::class.java.classLoader)!!)
                            }
                        },
                        ShareContentType.valueOf(parcel.readString()!!),
                        parcel.readInt(),
                        parcel.readParcelable(WhatsAppShareModel::class.java.classLoader)
                    )

                override fun newArray(size: Int): Array<WhatsAppShareModel?> =
                    arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.run {
            // The flag is written as 1 or 0, so true writes 1 and reads back as 1 != 0, which is
            // true.
            writeInt(if (skipPreview) 1 else 0)
            writeString(phoneNumber)
            // Enums go by name, so renaming a constant breaks reading parcels written under the
            // old name.
            writeString(platform.name)
            writeString(title)
            // The count comes first so the reader knows how many readParcelable calls to make.
            writeInt(uris.size)
            for (uri in uris) {
                writeParcelable(uri, flags)
            }
            writeString(shareContentType.name)
            writeInt(id)
            writeParcelable(apkUri, flags)
        }
    }
}
