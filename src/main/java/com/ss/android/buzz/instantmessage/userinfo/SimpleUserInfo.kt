/*
 * User summary that Gson fills from the JSON names in @SerializedName and that is passed between
 * Android components as a Parcelable. writeToParcel and CREATOR must handle the same fields in the
 * same order. Each nullable number is written as a 1 or 0 presence flag, followed by the value
 * only when it is present. The parsed userAuthInfo is transient and is never parcelled.
 */
package com.ss.android.buzz.instantmessage.userinfo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BzImage
import com.ss.android.buzz.UserAuthorInfo

data class SimpleUserInfo(

        @SerializedName("id")
        val id: Long? = null,

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("description")
        val description: String? = null,

        @SerializedName("avatar")
        val avatar: BzImage? = null,

        @SerializedName("user_auth_info")
        val userAuthorInfoStr: String? = null,

        @SerializedName("followers_count")
        val followerCount: Long? = null,

        @SerializedName("posts_count")
        val postCount: Long? = null,

        @SerializedName("is_following")
        val isFollowing: Int? = null,

        @SerializedName("friend_info")
        val friendInfo: String? = null
) : Parcelable {

        /**
         * Declared in the class body, so it is left out of equals, hashCode, copy and toString.
         * Gson skips it because it is transient, and it is null again after a parcel round trip.
         */
        @Transient
        var userAuthInfo: UserAuthorInfo? = null

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, id=42 writes 1 and then 42, while a null id writes only 0. The reader must
        // consume the flag first.
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        // Strings are written directly because writeString accepts null.
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeParcelable(avatar, flags)
        parcel.writeString(userAuthorInfoStr)
        if (followerCount != null) {
            parcel.writeInt(1)
            parcel.writeLong(followerCount)
        } else {
            parcel.writeInt(0)
        }
        if (postCount != null) {
            parcel.writeInt(1)
            parcel.writeLong(postCount)
        } else {
            parcel.writeInt(0)
        }
        if (isFollowing != null) {
            parcel.writeInt(1)
            parcel.writeInt(isFollowing)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(friendInfo)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimpleUserInfo> = object : Parcelable.Creator<SimpleUserInfo> {
            // Kotlin evaluates named arguments in the order written, so these reads follow the
            // write order exactly. Reordering either side shifts every later value.
            override fun createFromParcel(parcel: Parcel): SimpleUserInfo = SimpleUserInfo(
                    id = if (parcel.readInt() != 0) parcel.readLong() else null,
                    name = parcel.readString(),
                    description = parcel.readString(),
                    avatar = parcel.readParcelable(SimpleUserInfo::class.java.classLoader),
                    userAuthorInfoStr = parcel.readString(),
                    followerCount = if (parcel.readInt() != 0) parcel.readLong() else null,
                    postCount = if (parcel.readInt() != 0) parcel.readLong() else null,
                    isFollowing = if (parcel.readInt() != 0) parcel.readInt() else null,
                    friendInfo = parcel.readString()
            )

            // Returns a null-filled array of the requested size for reading Parcelable arrays.
            override fun newArray(size: Int): Array<SimpleUserInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
