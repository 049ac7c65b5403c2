/*
 * Carries the inputs of a post edit step for pictures, including music and editor state, and lets
 * them cross Android component boundaries as a Parcelable. writeToParcel and the companion CREATOR
 * walk the fields in one shared order, so adding or moving a field means changing both. Nullable
 * lists and the nullable Long carry a 1/0 presence flag. Non-null lists carry only a size, and
 * nullable Parcelable fields rely on writeParcelable accepting null.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.BuzzMusic
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.PoiItem

data class UgcPostEditPicturesParams(
    val procedureId: String,
    val ugcType: UgcType,
    val topics: List<BuzzTopic>?,
    val eventExtras: UgcEventExtras,
    val mediaItems: List<MediaItem>,
    override val buzzMusic: BuzzMusic?,
    override var veStateJson: String?,
    override var veStateId: Long?,
    override var veEffects: List<UgcVEEffect>,
    var fromCamera: Boolean,
    override val title: String?,
    override val richSpans: List<TitleRichContent>?,
    override val poiInfo: PoiItem?,
    override val permission: BuzzGroupPermission?
) : Parcelable,
    IUgcArticleParams,
    IUgcMusicParams,
    IUgcProcedureParams,
    IUgcVEParams {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(procedureId)
        parcel.writeString(ugcType.name)
        if (topics != null) {
            parcel.writeInt(1)
            parcel.writeInt(topics.size)
            topics.forEach { parcel.writeParcelable(it, flags) }
        } else {
            parcel.writeInt(0)
        }
        eventExtras.writeToParcel(parcel, 0)
        // mediaItems is non-null, so it gets only a size and no presence flag.
        parcel.writeInt(mediaItems.size)
        mediaItems.forEach {
            it.writeToParcel(parcel, 0)
        }
        // writeParcelable accepts a null music and writes a class name that readParcelable later
        // resolves.
        parcel.writeParcelable(buzzMusic, flags)
        parcel.writeString(veStateJson)
        // veStateId is a mutable property, so Kotlin will not smart-cast it after the null check,
        // and !! is needed to read it as non-null. A flag int comes first because a primitive long
        // has no null form.
        if (veStateId != null) {
            parcel.writeInt(1)
            parcel.writeLong(veStateId!!)
        } else {
            parcel.writeInt(0)
        }
        // veEffects cannot be null, so only a size is written, then each effect raw through its
        // own writeToParcel.
        parcel.writeInt(veEffects.size)
        veEffects.forEach {
            it.writeToParcel(parcel, 0)
        }
        // The Boolean is stored as an int, 1 for true and 0 for false, and the reader treats any
        // non-zero value as true.
        parcel.writeInt(if (fromCamera) 1 else 0)
        parcel.writeString(title)
        // richSpans follows the same pattern as topics: flag, size, then elements. An empty list
        // writes 1, 0 and comes back empty, not null.
        if (richSpans != null) {
            parcel.writeInt(1)
            parcel.writeInt(richSpans.size)
            richSpans.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeParcelable(poiInfo, flags)
        // permission is the last value written, and createFromParcel reads it last.
        parcel.writeParcelable(permission, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UgcPostEditPicturesParams> {
        override fun createFromParcel(parcel: Parcel): UgcPostEditPicturesParams {
            val procedureId = parcel.readString()
            val ugcType = UgcType.valueOf(parcel.readString())
            val topics: List<BuzzTopic>? = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<BuzzTopic>(size).also { list ->
                    repeat(size) {
                        list.add(
                            parcel.readParcelable<BuzzTopic>(
                                UgcPostEditPicturesParams::class.java.classLoader
                            )
                        )
                    }
                }
            } else {
                null
            }
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(parcel)
            // The media size is read straight after the event extras, matching the write order. A
            // size of 2 reads two MediaItems.
            val mediaSize = parcel.readInt()
            val mediaItems = ArrayList<MediaItem>(mediaSize).also { list ->
                repeat(mediaSize) {
                    list.add(MediaItem.CREATOR.createFromParcel(parcel))
                }
            }
            val buzzMusic = parcel.readParcelable<BuzzMusic>(
                UgcPostEditPicturesParams::class.java.classLoader
            )
            val veStateJson = parcel.readString()
            // The flag is read first. With a 0 flag no long follows, and veStateId becomes null.
            val veStateId = if (parcel.readInt() != 0) parcel.readLong() else null
            val veEffectsSize = parcel.readInt()
            // Effects were written without class names, so UgcVEEffect.CREATOR is called directly
            // for each one.
            val veEffects = ArrayList<UgcVEEffect>(veEffectsSize).also { list ->
                repeat(veEffectsSize) {
                    list.add(UgcVEEffect.CREATOR.createFromParcel(parcel))
                }
            }
            val fromCamera = parcel.readInt() != 0
            val title = parcel.readString()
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
            val poiInfo = parcel.readParcelable<PoiItem>(
                UgcPostEditPicturesParams::class.java.classLoader
            )
            val permission = parcel.readParcelable<BuzzGroupPermission>(
                UgcPostEditPicturesParams::class.java.classLoader
            )

            // The arguments are positional, so their order must stay the same as the constructor's
            // parameter order.
            return UgcPostEditPicturesParams(
                procedureId,
                ugcType,
                topics,
                eventExtras,
                mediaItems,
                buzzMusic,
                veStateJson,
                veStateId,
                veEffects,
                fromCamera,
                title,
                richSpans,
                poiInfo,
                permission
            )
        }

        /**
         * Used by the Parcelable framework to size arrays of this type. Every slot starts as null.
         */
        override fun newArray(size: Int): Array<UgcPostEditPicturesParams?> {
            return arrayOfNulls(size)
        }
    }
}
