/*
 * Holds what is needed to post an edited video and serializes it into a Parcel field by field.
 * That data covers the video file, its size and cover, music, effect state, title text, media
 * items, location and permission. createFromParcel reads values back in exactly the sequence
 * writeToParcel emits them, so adding, removing or reordering a field needs the same change on
 * both sides. Nullable lists and the nullable long use a 1/0 presence marker. Strings rely on
 * Parcel's own null handling, and single Parcelable objects go through writeParcelable.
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

data class UgcPostEditVideoParams(
    override val procedureId: String,
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override val eventExtras: UgcEventExtras,
    private val videoPath: String,
    private val width: Int,
    private val height: Int,
    private val coverTimeStamp: Long,
    private val coverPath: String?,
    override val buzzMusic: BuzzMusic?,
    override var veEffects: List<UgcVEEffect>,
    override var fromCamera: Boolean,
    override var veStateId: Long?,
    override var veStateJson: String?,
    override val title: String?,
    override val richSpans: List<TitleRichContent>?,
    override val mediaItems: List<MediaItem>?,
    override val poiInfo: PoiItem?,
    override val permission: BuzzGroupPermission?,
) : Parcelable,
    IUgcProcedureParams,
    IUgcVEParams,
    IUgcArticleParams,
    IUgcMusicParams {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(procedureId)
        parcel.writeString(ugcType.name)
        topics?.let { topicList ->
            parcel.writeInt(1)
            parcel.writeInt(topicList.size)
            topicList.forEach { topic ->
                parcel.writeParcelable(topic, flags)
            }
        } ?: parcel.writeInt(0)
        eventExtras.writeToParcel(parcel, 0)

        parcel.writeString(videoPath)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeLong(coverTimeStamp)
        parcel.writeString(coverPath)
        parcel.writeParcelable(buzzMusic, flags)
        // veEffects is non-null, so only its size comes before the items; three effects write 3
        // followed by three inline effect records.
        parcel.writeInt(veEffects.size)
        veEffects.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(if (fromCamera) 1 else 0)
        // A plain long cannot encode null, so a marker comes first: an id of 42 writes 1 then 42,
        // and null writes only 0.
        veStateId?.let { param ->
            parcel.writeInt(1)
            parcel.writeLong(param)
        } ?: parcel.writeInt(0)
        // writeString accepts null and readString returns null for it, so veStateJson, title and
        // coverPath need no marker.
        parcel.writeString(veStateJson)

        parcel.writeString(title)
        richSpans?.let { richSpanList ->
            parcel.writeInt(1)
            parcel.writeInt(richSpanList.size)
            richSpanList.forEach { richSpan ->
                richSpan.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        mediaItems?.let { mediaItemList ->
            parcel.writeInt(1)
            parcel.writeInt(mediaItemList.size)
            mediaItemList.forEach { mediaItem ->
                mediaItem.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        // writeParcelable stores the class name before the object, or a null marker when the value
        // is absent, which is why the reads pass a class loader and their results stay nullable.
        parcel.writeParcelable(poiInfo, flags)
        parcel.writeParcelable(permission, flags)
    }

    companion object CREATOR : Parcelable.Creator<UgcPostEditVideoParams> {
        override fun createFromParcel(parcel: Parcel): UgcPostEditVideoParams {
            val procedureId = parcel.readString()!!
            val ugcType = UgcType.valueOf(parcel.readString()!!)
            val hasTopics = parcel.readInt()
            var topics: ArrayList<BuzzTopic>? = null
            if (hasTopics != 0) {
                val size = parcel.readInt()
                topics = ArrayList(size)
                for (i in size downTo 1) {
                    topics.add(parcel.readParcelable(UgcPostEditVideoParams::class.java.classLoader)!!)
                }
            }
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(parcel) as UgcEventExtras

            // videoPath is non-null in the constructor, so the non-null assertion matches what
            // writeToParcel stored; a null here means the reads are out of step with the writes.
            val videoPath = parcel.readString()!!
            val width = parcel.readInt()
            val height = parcel.readInt()
            val coverTimeStamp = parcel.readLong()
            val coverPath = parcel.readString()
            val buzzMusic = parcel.readParcelable<BuzzMusic?>(UgcPostEditVideoParams::class.java.classLoader)
            val vesize = parcel.readInt()
            // A negative count read from a misaligned parcel makes ArrayList throw
            // IllegalArgumentException; a count of zero yields an empty list and the loop does not
            // run.
            val veEffects = ArrayList<UgcVEEffect>(vesize)
            for (i in vesize downTo 1) {
                veEffects.add(UgcVEEffect.CREATOR.createFromParcel(parcel) as UgcVEEffect)
            }
            val fromCamera = parcel.readInt() != 0
            // The marker is read first, and the long is consumed only when the marker is nonzero,
            // mirroring the writer.
            val veStateId = if (parcel.readInt() != 0) parcel.readLong() else null
            val veStateJson = parcel.readString()
            val title = parcel.readString()
            // The lists are read into new ArrayLists, so null and empty each survive the round
            // trip as they were.
            val richSpans = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val result = ArrayList<TitleRichContent>(size)
                for (i in size downTo 1) {
                    result.add(TitleRichContent.CREATOR.createFromParcel(parcel) as TitleRichContent)
                }
                result
            } else null
            val mediaItems = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val result = ArrayList<MediaItem>(size)
                for (i in size downTo 1) {
                    result.add(MediaItem.CREATOR.createFromParcel(parcel) as MediaItem)
                }
                result
            } else null
            val poiInfo = parcel.readParcelable<PoiItem?>(UgcPostEditVideoParams::class.java.classLoader)
            val permission =
                parcel.readParcelable<BuzzGroupPermission?>(UgcPostEditVideoParams::class.java.classLoader)

            return UgcPostEditVideoParams(
                procedureId, ugcType, topics, eventExtras,
                videoPath, width, height, coverTimeStamp, coverPath, buzzMusic, veEffects,
                fromCamera, veStateId, veStateJson,
                title, richSpans, mediaItems, poiInfo, permission
            )
        }

        override fun newArray(size: Int): Array<UgcPostEditVideoParams?> {
            return arrayOfNulls(size)
        }
    }
}
