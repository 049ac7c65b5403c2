/*
 * Carries the settings for a vote edit procedure, namely procedure id, type, optional topics and
 * event extras, and copies them to and from a Parcel. writeToParcel emits the four fields in
 * order, and createFromParcel reads them back in that same order, so both sides must change
 * together.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable

import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic

data class UgcPostEditVoteParams(
    override val procedureId: String,
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override val eventExtras: UgcEventExtras
) : Parcelable, IUgcProcedureParams {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(procedureId)
        parcel.writeString(ugcType.name)
        // Topics use a presence marker and then a count, so null writes 0 and a list of three
        // writes 1, 3 and three topics.
        topics?.let { topicList ->
            parcel.writeInt(1)
            parcel.writeInt(topicList.size)
            topicList.forEach { topic ->
                parcel.writeParcelable(topic, flags)
            }
        } ?: parcel.writeInt(0)
        eventExtras.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<UgcPostEditVoteParams> {
        override fun createFromParcel(parcel: Parcel): UgcPostEditVoteParams {
            val procedureId = parcel.readString()!!
            val ugcType = UgcType.valueOf(parcel.readString()!!)
            val hasTopics = parcel.readInt()
            var topics: ArrayList<BuzzTopic>? = null
            if (hasTopics != 0) {
                val size = parcel.readInt()
                topics = ArrayList(size)
                for (i in size downTo 1) {
                    // readParcelable returns null for a null entry, and the non-null assertion
                    // turns that into a NullPointerException.
                    topics.add(parcel.readParcelable(UgcPostEditVoteParams::class.java.classLoader)!!)
                }
            }
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(parcel) as UgcEventExtras

            return UgcPostEditVoteParams(
                procedureId, ugcType, topics, eventExtras
            )
        }

        override fun newArray(size: Int): Array<UgcPostEditVoteParams?> {
            return arrayOfNulls(size)
        }
    }
}
