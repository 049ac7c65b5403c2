package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Who may see a post and who may comment on it, as sent with the post. A null value means the
 * server's default.
 */
class BuzzGroupPermission() : Parcelable {
    @SerializedName("visibility")
    var visibility: Int? = null

    @SerializedName("comment_permission")
    var commentPermission: Int? = null

    private constructor(parcel: Parcel) : this() {
        visibility = parcel.readValue(Int::class.java.classLoader) as? Int
        commentPermission = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(visibility)
        parcel.writeValue(commentPermission)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<BuzzGroupPermission> {
        override fun createFromParcel(parcel: Parcel) = BuzzGroupPermission(parcel)

        override fun newArray(size: Int) = arrayOfNulls<BuzzGroupPermission>(size)
    }

    /** Who may see the post; the server's default (1) when unset. */
    fun getPrimaryPermission(): Int = visibility ?: 1

    /** Who may comment on the post; the server's default (1) when unset. */
    fun getSecondaryPermission(): Int = commentPermission ?: 1
}
