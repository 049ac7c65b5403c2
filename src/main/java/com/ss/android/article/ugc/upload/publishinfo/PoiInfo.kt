package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable

/**
 * The place a post is tagged with. Its content is not parcelled yet.
 */
class PoiInfo : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<PoiInfo> {
        override fun createFromParcel(parcel: Parcel): PoiInfo = PoiInfo()

        override fun newArray(size: Int): Array<PoiInfo?> = arrayOfNulls(size)
    }
}
