package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable

/**
 * The music attached to a post. Its content is not parcelled yet.
 */
class BuzzMusic : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<BuzzMusic> {
        override fun createFromParcel(parcel: Parcel): BuzzMusic = BuzzMusic()

        override fun newArray(size: Int): Array<BuzzMusic?> = arrayOfNulls(size)
    }
}
