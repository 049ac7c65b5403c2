/*
 * Holds the inputs of one poem edit step and lets them travel between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the companion CREATOR reads
 * them back in exactly that order, so a change to one side must be made on the other. Nullable
 * lists carry a presence flag and a size. Some nested objects are written raw through their own
 * writeToParcel, and others go through writeParcelable with a class name.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.PoiItem

data class UgcEditPoemParams(
    val procedureId: String,
    override val title: String?,
    override val richSpans: List<TitleRichContent>?,
    val eventExtras: UgcEventExtras,
    override val permission: BuzzGroupPermission?,
    val mediaItems: List<MediaItem>?,
    override val poiInfo: PoiItem?,
    val ugcType: UgcType,
    val topics: List<BuzzTopic>?
) : Parcelable, IUgcArticleParams, IUgcProcedureParams {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(procedureId)
        parcel.writeString(title)
        // A nullable list is written as a presence flag, then its size, then each element. With
        // two spans it writes 1, 2 and the two spans; null writes only 0. An empty list writes 1
        // then 0, so it reads back as an empty list rather than null.
        if (richSpans != null) {
            parcel.writeInt(1)
            parcel.writeInt(richSpans.size)
            // Spans are written without a class name, so the reader must call
            // TitleRichContent.CREATOR directly instead of readParcelable.
            richSpans.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        eventExtras.writeToParcel(parcel, 0)
        // writeParcelable writes the class name before the data and accepts null, so permission
        // and poiInfo need no presence flag of their own.
        parcel.writeParcelable(permission, flags)
        if (mediaItems != null) {
            parcel.writeInt(1)
            parcel.writeInt(mediaItems.size)
            mediaItems.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeParcelable(poiInfo, flags)
        // The enum is stored by constant name and restored with valueOf, which throws
        // IllegalArgumentException for a name it does not know.
        parcel.writeString(ugcType.name)
        if (topics != null) {
            parcel.writeInt(1)
            parcel.writeInt(topics.size)
            // Unlike spans and media items, each topic goes through writeParcelable, so the reader
            // uses readParcelable for each one.
            topics.forEach { parcel.writeParcelable(it, flags) }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when it rebuilds this type from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<UgcEditPoemParams> {
        /**
         * Each read mirrors one write in writeToParcel. If one field is read out of order, every
         * later read is shifted.
         */
        override fun createFromParcel(parcel: Parcel): UgcEditPoemParams {
            val procedureId = parcel.readString()
            val title = parcel.readString()
            // A zero flag means the list was null and no size follows. Otherwise the size read
            // next decides how many spans are read.
            val richSpans: List<TitleRichContent>? = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<TitleRichContent>(size).also { list ->
                    repeat(size) {
                        list.add(TitleRichContent.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(parcel)
            // This class's loader is passed so the class name that writeParcelable stored can be
            // resolved.
            val permission = parcel.readParcelable<BuzzGroupPermission>(
                UgcEditPoemParams::class.java.classLoader
            )
            val mediaItems: List<MediaItem>? = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<MediaItem>(size).also { list ->
                    repeat(size) {
                        list.add(MediaItem.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            val poiInfo = parcel.readParcelable<PoiItem>(
                UgcEditPoemParams::class.java.classLoader
            )
            val ugcType = UgcType.valueOf(parcel.readString())
            val topics: List<BuzzTopic>? = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<BuzzTopic>(size).also { list ->
                    repeat(size) {
                        list.add(
                            parcel.readParcelable<BuzzTopic>(
                                UgcEditPoemParams::class.java.classLoader
                            )
                        )
                    }
                }
            } else {
                null
            }

            return UgcEditPoemParams(
                procedureId = procedureId,
                title = title,
                richSpans = richSpans,
                eventExtras = eventExtras,
                permission = permission,
                mediaItems = mediaItems,
                poiInfo = poiInfo,
                ugcType = ugcType,
                topics = topics
            )
        }

        /**
         * Used by the Parcelable framework to size arrays of this type. Every slot starts as null.
         */
        override fun newArray(size: Int): Array<UgcEditPoemParams?> {
            return arrayOfNulls(size)
        }
    }
}
