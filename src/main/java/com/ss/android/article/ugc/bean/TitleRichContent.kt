package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A rich span (mention, hashtag, link) in a post title: the range [start]..[start]+[length] of
 * the title, its [type] (1 mention, 2 hashtag) and the id of what it names ([id] for a user,
 * [extraId] for a hashtag).
 */
class TitleRichContent(
    @SerializedName("text") val text: String? = null,
    @SerializedName("start") val start: Int = 0,
    @SerializedName("length") val length: Int = 0,
    @SerializedName("type") val type: Int = 0,
    @SerializedName("id") val id: Long = 0,
    @SerializedName("extra_id") val extraId: Long = 0
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeInt(start)
        dest.writeInt(length)
        dest.writeInt(type)
        dest.writeLong(id)
        dest.writeLong(extraId)
    }

    companion object CREATOR : Parcelable.Creator<TitleRichContent> {
        override fun createFromParcel(parcel: Parcel): TitleRichContent = TitleRichContent(
            parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readLong()
        )

        override fun newArray(size: Int): Array<TitleRichContent?> = arrayOfNulls(size)
    }
}
