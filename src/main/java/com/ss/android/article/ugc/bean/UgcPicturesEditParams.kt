/*
 * Carries the inputs of a pictures edit step and flattens them into a Parcel in a fixed field
 * order. The companion CREATOR reads the fields back in the same order. The nullable topic list is
 * prefixed with a presence flag. The media list cannot be null, so it gets only a size.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.buzz.BuzzTopic

data class UgcPicturesEditParams(
    val procedureId: String,
    val ugcType: UgcType,
    val topics: List<BuzzTopic>?,
    val eventExtras: UgcEventExtras,
    val mediaItems: List<MediaItem>
) : Parcelable, IUgcProcedureParams {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(procedureId)
        // The UGC type is written by its enum name and turned back with valueOf when read.
        parcel.writeString(ugcType.name)
        if (topics != null) {
            parcel.writeInt(1)
            parcel.writeInt(topics.size)
            // Topics go through writeParcelable, with a class name per element, so they are read
            // back with readParcelable.
            topics.forEach { parcel.writeParcelable(it, flags) }
        } else {
            parcel.writeInt(0)
        }
        eventExtras.writeToParcel(parcel, 0)
        // Because mediaItems is non-null, only its size is written here, with no presence flag.
        // The reader must not expect one.
        parcel.writeInt(mediaItems.size)
        mediaItems.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the class exposes the static field Android needs to rebuild it from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<UgcPicturesEditParams> {
        override fun createFromParcel(parcel: Parcel): UgcPicturesEditParams {
            val procedureId = parcel.readString()
            val ugcType = UgcType.valueOf(parcel.readString())
            // A zero flag means topics was null and no size follows.
            val topics: List<BuzzTopic>? = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<BuzzTopic>(size).also { list ->
                    repeat(size) {
                        list.add(
                            parcel.readParcelable<BuzzTopic>(
                                UgcPicturesEditParams::class.java.classLoader
                            )
                        )
                    }
                }
            } else {
                null
            }
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(parcel)
            // The size comes straight after the event extras. A size of 3 makes the loop call
            // MediaItem.CREATOR three times.
            val mediaSize = parcel.readInt()
            val mediaItems = ArrayList<MediaItem>(mediaSize).also { list ->
                repeat(mediaSize) {
                    list.add(MediaItem.CREATOR.createFromParcel(parcel))
                }
            }

            return UgcPicturesEditParams(
                procedureId = procedureId,
                ugcType = ugcType,
                topics = topics,
                eventExtras = eventExtras,
                mediaItems = mediaItems
            )
        }

        override fun newArray(size: Int): Array<UgcPicturesEditParams?> {
            return arrayOfNulls(size)
        }
    }
}
