/*
 * Writes a SimpleUserInfo into a Parcel, rewinds the parcel, reads the info back through CREATOR
 * and compares the two.
 */
package com.ss.android.buzz.instantmessage.userinfo

import android.os.Parcel
import com.ss.android.buzz.BzImage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A user's info goes through a parcel whole: absent numbers stay absent, the avatar comes along. */
@RunWith(RobolectricTestRunner::class)
class SimpleUserInfoTest {

    @Test
    fun theParcelKeepsValuesAndAbsentNumbers() {
        val avatar = BzImage().apply { url = "https://img.example/a.png"; width = 40; height = 40 }
        val info = SimpleUserInfo(id = 42L, name = "Sam", avatar = avatar, followerCount = null, postCount = 3L, isFollowing = 1)

        val parcel = Parcel.obtain()
        info.writeToParcel(parcel, 0)
        // Reading starts where writing began; without the rewind, createFromParcel would start
        // past the written data.
        parcel.setDataPosition(0)
        val back = SimpleUserInfo.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        // Both copies drop the avatar so that data class equality covers the other fields,
        // including the null followerCount; the avatar is checked by url and width on the next
        // line.
        assertEquals(info.copy(avatar = null), back.copy(avatar = null))
        assertEquals(listOf("https://img.example/a.png", 40), listOf(back.avatar!!.url, back.avatar!!.width))
    }
}
