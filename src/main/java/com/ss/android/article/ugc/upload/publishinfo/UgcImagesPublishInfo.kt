/*
 * Carries an image post's title, rich spans, topic ids and optional extras through an Android
 * Parcel. writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads
 * them back in that same order. Each nullable nested object is preceded by an int marker, 1 for
 * present and 0 for absent. The veEffects list also carries its size after the marker. equals and
 * hashCode look only at title, richSpans, topicIds, permissions and metaData, while toString
 * prints every field.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.article.ugc.bean.UgcVEEffect
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.BuzzMusic

class UgcImagesPublishInfo(
    override val title: String,
    override val richSpans: List<TitleRichContent>,
    val topicIds: LongArray,
    override val permissions: BuzzGroupPermission? = null,
    val metaData: MetaData? = null,
    val veEffects: List<UgcVEEffect>? = null,
    override val poiInfo: PoiInfo? = null,
    override val gpsInfo: GpsInfo? = null,
    val isShot: Boolean? = null,
    private val traceId: String = "",
    override val normalParams: UgcPostNormalParams
) : Parcelable, UgcPublishInfo {

    /**
     * Two instances that differ only in veEffects, poiInfo, gpsInfo, isShot, traceId or
     * normalParams compare equal here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UgcImagesPublishInfo) return false

        if (title != other.title) return false
        if (richSpans != other.richSpans) return false
        // LongArray has identity equality, so its contents are compared element by element
        // instead.
        if (!topicIds.contentEquals(other.topicIds)) return false
        if (permissions != other.permissions) return false
        if (metaData != other.metaData) return false
        return true
    }

    /**
     * Hashes the same five fields that equals checks, so equal objects always produce equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + richSpans.hashCode()
        result = 31 * result + topicIds.contentHashCode()
        result = 31 * result + (permissions?.hashCode() ?: 0)
        result = 31 * result + (metaData?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "UgcImagesPublishInfo(title=$title, richSpans=$richSpans, topicIds=${topicIds.contentToString()}, permissions=$permissions, metaData=$metaData, veEffects=$veEffects, poiInfo=$poiInfo, gpsInfo=$gpsInfo, isShot=$isShot, traceId=$traceId, normalParams=$normalParams)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        // The count goes first so createFromParcel knows how many TitleRichContent entries to read
        // before topicIds.
        dest.writeInt(richSpans.size)
        richSpans.forEach { it.writeToParcel(dest, 0) }
        dest.writeLongArray(topicIds)
        // writeParcelable records the class along with the contents, and it also accepts null, so
        // permissions needs no separate presence marker.
        dest.writeParcelable(permissions, flags)
        // A 1 or 0 marker lets the reader decide whether to call MetaData.createFromParcel or to
        // leave the field null.
        if (metaData != null) {
            dest.writeInt(1)
            metaData.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // Writes a marker, then the size, then each effect. Two effects give 1, 2, effect, effect,
        // an empty list gives 1, 0, and null gives just 0.
        if (veEffects != null) {
            dest.writeInt(1)
            dest.writeInt(veEffects.size)
            veEffects.forEach {
                it.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (poiInfo != null) {
            dest.writeInt(1)
            poiInfo.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (gpsInfo != null) {
            dest.writeInt(1)
            gpsInfo.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // isShot takes two ints: the presence marker, then 1 or 0. So false becomes 1, 0, true
        // becomes 1, 1, and null becomes a single 0.
        if (isShot != null) {
            dest.writeInt(1)
            dest.writeInt(if(isShot) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(traceId)
        // normalParams writes its own leading int, which its createFromParcel reads back.
        normalParams.writeToParcel(dest, 0)
    }

    /**
     * Wraps an optional music object. Gson maps it under the key "music", and it is parcelled via
     * writeParcelable.
     */
    data class MetaData(
        @SerializedName("music")
        val music: BuzzMusic?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(music, flags)
        }

        companion object CREATOR : Parcelable.Creator<MetaData> {
            override fun createFromParcel(parcel: Parcel): MetaData {
                // readParcelable returns null when null was written, so music survives a round
                // trip as null.
                return MetaData(parcel.readParcelable(MetaData::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<MetaData?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Rebuilds an instance by reading each value in exactly the order writeToParcel wrote it.
     */
    companion object CREATOR : Parcelable.Creator<UgcImagesPublishInfo> {
        override fun createFromParcel(parcel: Parcel): UgcImagesPublishInfo {
            // The !! is sound here because title is a non-null String and is always written.
            val title = parcel.readString()!!
            val richSpansSize = parcel.readInt()
            val richSpans = ArrayList<TitleRichContent>(richSpansSize)
            repeat(richSpansSize) {
                richSpans.add(TitleRichContent.CREATOR.createFromParcel(parcel))
            }
            // Kotlin evaluates the named arguments in the order they appear in the call. The reads
            // below therefore consume the parcel in their listed order, which has to match the
            // writer.
            return UgcImagesPublishInfo(
                title = title,
                richSpans = richSpans,
                topicIds = parcel.createLongArray()!!,
                permissions = parcel.readParcelable(UgcImagesPublishInfo::class.java.classLoader),
                metaData = if (parcel.readInt() != 0) MetaData.createFromParcel(parcel) else null,
                veEffects = if (parcel.readInt() != 0) parcel.readInt().let { size ->
                    ArrayList<UgcVEEffect>(size).also { effects ->
                        repeat(size) {
                            effects.add(UgcVEEffect.createFromParcel(parcel))
                        }
                    }
                } else null,
                poiInfo = if (parcel.readInt() != 0) PoiInfo.createFromParcel(parcel) else null,
                gpsInfo = if (parcel.readInt() != 0) GpsInfo.createFromParcel(parcel) else null,
                isShot = if (parcel.readInt() != 0) {
                    // This second int decodes the stored flag: 1 gives true and 0 gives false.
                    parcel.readInt() != 0
                } else null,
                traceId = parcel.readString()!!,
                normalParams = UgcPostNormalParams.createFromParcel(parcel)!!
            )
        }

        override fun newArray(size: Int): Array<UgcImagesPublishInfo?> {
            return arrayOfNulls(size)
        }
    }
}
