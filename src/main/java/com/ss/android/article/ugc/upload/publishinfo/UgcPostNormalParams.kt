/*
 * Holds a single Gson-mapped use_fans flag. When parcelled, only a presence marker is stored, so
 * any object rebuilt from a Parcel has useFansBroadcast back at 0.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UgcPostNormalParams: Parcelable {

    @SerializedName("use_fans")
    var useFansBroadcast: Int = 0

        /**
         * Outside code cannot assign the setter. Gson, however, sets fields through reflection.
         */
        private set

    override fun describeContents(): Int {
        return 0
    }

    // Only a presence marker is parcelled; useFansBroadcast itself is not written.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<UgcPostNormalParams> {
        override fun createFromParcel(parcel: Parcel): UgcPostNormalParams? {
            // A 0 marker yields null and any other value yields a fresh default instance. Callers
            // unwrap the result with !!.
            return parcel.readInt().takeIf { it != 0 }?.run { UgcPostNormalParams() }
        }

        override fun newArray(size: Int): Array<UgcPostNormalParams?> {
            return arrayOfNulls(size)
        }
    }
}
