/*
 * Carries a poll post's title, rich spans, topic ids, location extras, answer options and end time
 * through an Android Parcel. It uses the same int presence-marker scheme as the image publish
 * info. The options are written as a count followed by each Pair as a Serializable.
 * createFromParcel must read everything in the order writeToParcel writes it. equals and hashCode
 * cover every field except normalParams.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.buzz.BuzzGroupPermission

class UgcPollPublishInfo(
    override val title: String,
    override val richSpans: List<TitleRichContent>,
    val topicIds: LongArray,
    override val permissions: BuzzGroupPermission?,
    override val poiInfo: PoiInfo?,
    override val gpsInfo: GpsInfo?,
    val options: List<Pair<String, String>>,
    val traceId: String,
    val endTimeInSec: Long,
    override val normalParams: UgcPostNormalParams
) : Parcelable, UgcPublishInfo {

    /**
     * normalParams is left out, so two polls that differ only there compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UgcPollPublishInfo) return false

        if (title != other.title) return false
        if (richSpans != other.richSpans) return false
        // The LongArray is compared by content, not by reference.
        if (!topicIds.contentEquals(other.topicIds)) return false
        if (permissions != other.permissions) return false
        if (poiInfo != other.poiInfo) return false
        if (gpsInfo != other.gpsInfo) return false
        if (options != other.options) return false
        if (traceId != other.traceId) return false
        if (endTimeInSec != other.endTimeInSec) return false

        return true
    }

    /**
     * Combines the same nine fields that equals checks, keeping hash and equality consistent.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + richSpans.hashCode()
        result = 31 * result + topicIds.contentHashCode()
        result = 31 * result + (permissions?.hashCode() ?: 0)
        result = 31 * result + (poiInfo?.hashCode() ?: 0)
        result = 31 * result + (gpsInfo?.hashCode() ?: 0)
        result = 31 * result + options.hashCode()
        result = 31 * result + traceId.hashCode()
        result = 31 * result + endTimeInSec.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(richSpans.size)
        richSpans.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeLongArray(topicIds)
        // A null permissions value is allowed. writeParcelable records null itself, so no extra
        // marker is needed.
        parcel.writeParcelable(permissions, flags)
        // Each nullable location object gets a 1 or 0 marker before its contents.
        if (poiInfo != null) {
            parcel.writeInt(1)
            poiInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (gpsInfo != null) {
            parcel.writeInt(1)
            gpsInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Options are written as a count, then each Pair. Kotlin's Pair is Serializable, so two
        // options give 2, pair, pair.
        parcel.writeInt(options.size)
        options.forEach { pair ->
            parcel.writeSerializable(pair)
        }
        parcel.writeString(traceId)
        // endTimeInSec is written as a raw long, with no conversion either way.
        parcel.writeLong(endTimeInSec)
        normalParams.writeToParcel(parcel, 0)
    }

    override fun toString(): String {
        return "UgcPollPublishInfo(title=$title, richSpans=$richSpans, topicIds=${topicIds.contentToString()}, permissions=$permissions, poiInfo=$poiInfo, gpsInfo=$gpsInfo, options=$options, traceId=$traceId, endTimeInSec=$endTimeInSec, normalParams=$normalParams)"
    }

    companion object CREATOR : Parcelable.Creator<UgcPollPublishInfo> {
        /**
         * Reads the fields into locals in writer order. The last three are read inside the
         * constructor call below.
         */
        override fun createFromParcel(parcel: Parcel): UgcPollPublishInfo {
            val title = parcel.readString()!!
            val richSpansSize = parcel.readInt()
            val richSpans = ArrayList<TitleRichContent>(richSpansSize)
            repeat(richSpansSize) {
                richSpans.add(TitleRichContent.CREATOR.createFromParcel(parcel))
            }
            val topicIds = parcel.createLongArray()!!
            val permissions = parcel.readParcelable<BuzzGroupPermission>(UgcPollPublishInfo::class.java.classLoader)
            val poiInfo = if (parcel.readInt() != 0) PoiInfo.createFromParcel(parcel) else null
            val gpsInfo = if (parcel.readInt() != 0) GpsInfo.createFromParcel(parcel) else null
            // An options count of 0 yields an empty list, not null.
            val optionsSize = parcel.readInt()
            val options = ArrayList<Pair<String, String>>(optionsSize)
            repeat(optionsSize) {
                // Generic types are erased at runtime, so the cast cannot check the String element
                // types of each Pair.
                @Suppress("UNCHECKED_CAST")
                options.add(parcel.readSerializable() as Pair<String, String>)
            }
            // traceId, endTimeInSec and normalParams are read as arguments in their listed order,
            // matching the tail of writeToParcel.
            return UgcPollPublishInfo(
                title = title,
                richSpans = richSpans,
                topicIds = topicIds,
                permissions = permissions,
                poiInfo = poiInfo,
                gpsInfo = gpsInfo,
                options = options,
                traceId = parcel.readString()!!,
                endTimeInSec = parcel.readLong(),
                normalParams = UgcPostNormalParams.createFromParcel(parcel)!!)
        }

        override fun newArray(size: Int): Array<UgcPollPublishInfo?> {
            return arrayOfNulls(size)
        }
    }
}
