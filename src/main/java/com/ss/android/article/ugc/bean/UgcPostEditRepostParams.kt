/*
 * Carries the settings for a repost edit procedure and flattens them into an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order: procedure
 * id, type name, optional topic list, event extras, comment flag and repost bundle. The nested
 * extras and bundle go through their own writeToParcel and CREATOR rather than writeParcelable, so
 * no class name is stored for them.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable

import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic

data class UgcPostEditRepostParams(
    override val procedureId: String,
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override val eventExtras: UgcEventExtras,
    private val enableComment: Boolean,
    private val repostBundle: UgcRepostBundle,
) : Parcelable, IUgcProcedureParams {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(procedureId)
        parcel.writeString(ugcType.name)
        // A leading 1 or 0 keeps null apart from empty: two topics write 1, 2, topic, topic; an
        // empty list writes 1, 0; null writes only 0.
        topics?.let { topicList ->
            parcel.writeInt(1)
            parcel.writeInt(topicList.size)
            topicList.forEach { topic ->
                parcel.writeParcelable(topic, flags)
            }
        } ?: parcel.writeInt(0)
        eventExtras.writeToParcel(parcel, 0)
        parcel.writeInt(if (enableComment) 1 else 0)
        repostBundle.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<UgcPostEditRepostParams> {
        override fun createFromParcel(parcel: Parcel): UgcPostEditRepostParams {
            val procedureId = parcel.readString()!!
            // valueOf throws IllegalArgumentException if the stored name matches no UgcType
            // constant, so renaming a constant breaks reading a parcel written under the old name.
            val ugcType = UgcType.valueOf(parcel.readString()!!)
            val hasTopics = parcel.readInt()
            var topics: ArrayList<BuzzTopic>? = null
            if (hasTopics != 0) {
                val size = parcel.readInt()
                topics = ArrayList(size)
                for (i in size downTo 1) {
                    topics.add(parcel.readParcelable(UgcPostEditRepostParams::class.java.classLoader)!!)
                }
            }
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(parcel) as UgcEventExtras
            val enableComment = parcel.readInt() != 0
            val repostBundle = UgcRepostBundle.CREATOR.createFromParcel(parcel) as UgcRepostBundle
            return UgcPostEditRepostParams(
                procedureId, ugcType, topics, eventExtras, enableComment, repostBundle
            )
        }

        override fun newArray(size: Int): Array<UgcPostEditRepostParams?> {
            return arrayOfNulls(size)
        }
    }
}
