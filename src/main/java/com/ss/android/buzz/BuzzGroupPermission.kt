package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Who may see and interact with a post. A null value means the server's default.
 */
class BuzzGroupPermission : Parcelable {
    @SerializedName("visibility")
    var visibility: Int? = null

    @SerializedName("comment_permission")
    var commentPermission: Int? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(visibility)
        dest.writeValue(commentPermission)
    }

    companion object CREATOR : Parcelable.Creator<BuzzGroupPermission> {
        override fun createFromParcel(parcel: Parcel): BuzzGroupPermission = BuzzGroupPermission().apply {
            visibility = parcel.readValue(Int::class.java.classLoader) as? Int
            commentPermission = parcel.readValue(Int::class.java.classLoader) as? Int
        }

        override fun newArray(size: Int): Array<BuzzGroupPermission?> = arrayOfNulls(size)
    }
}
