package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable

/**
 * The device position sent with a post. Its content is not parcelled yet.
 */
class GpsInfo : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<GpsInfo> {
        override fun createFromParcel(parcel: Parcel): GpsInfo = GpsInfo()

        override fun newArray(size: Int): Array<GpsInfo?> = arrayOfNulls(size)
    }
}
