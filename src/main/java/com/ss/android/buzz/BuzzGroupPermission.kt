package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable

/**
 * Who may see and interact with a post. Its content is not parcelled yet.
 */
class BuzzGroupPermission : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<BuzzGroupPermission> {
        override fun createFromParcel(parcel: Parcel): BuzzGroupPermission = BuzzGroupPermission()

        override fun newArray(size: Int): Array<BuzzGroupPermission?> = arrayOfNulls(size)
    }
}
