package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A video editor effect used in a post. Its content is not parcelled yet.
 */
class UgcVEEffect : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<UgcVEEffect> {
        override fun createFromParcel(parcel: Parcel): UgcVEEffect = UgcVEEffect()

        override fun newArray(size: Int): Array<UgcVEEffect?> = arrayOfNulls(size)
    }
}
