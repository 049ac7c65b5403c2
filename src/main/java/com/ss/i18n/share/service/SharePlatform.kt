/*
 * Lists the share targets and makes each constant parcelable by writing its name as a string and
 * reading it back by name.
 */
package com.ss.i18n.share.service

import android.os.Parcel
import android.os.Parcelable

enum class SharePlatform : Parcelable {

    FACEBOOK,

    TWITTER,

    WHATSAPP,

    WHATSAPP_CONTACT,

    XENDER,

    FACEBOOK_STORY,

    KAKAO_TALK,

    KAKAO_STORY,

    EMAIL,

    FB_MESSAGER,

    SYSTEM,

    LINE,

    MESSAGE;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SharePlatform> = object : Parcelable.Creator<SharePlatform> {
            override fun createFromParcel(parcel: Parcel): SharePlatform {
                // valueOf throws if the string names no constant, and the non-null assertion
                // throws on a null string, so writer and reader must use the same constant names.
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<SharePlatform?> {
                return arrayOfNulls(size)
            }

        }
    }


}
