/*
 * Round-trips UgcImagesPublishInfo through a Parcel. roundTrip writes the info, rewinds, reads it
 * back with createFromParcel and recycles the parcel in finally, even when reading throws. The
 * first test checks that a full post comes back equal, including its topic ids and a false isShot.
 * The second test leaves optional fields unset and checks two things. They come back null, and
 * traceId, which is written after them, is still read correctly, so an absent field does not shift
 * the fields that follow it.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UgcImagesPublishInfoTest {

    private fun roundTrip(info: UgcImagesPublishInfo): UgcImagesPublishInfo {
        val parcel = Parcel.obtain()
        try {
            info.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return UgcImagesPublishInfo.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun aPostSurvivesTheParcel() {
        val info = UgcImagesPublishInfo(
            title = "sunset",
            richSpans = emptyList(),
            topicIds = longArrayOf(7L, 9L),
            isShot = false,
            traceId = "trace-1",
            normalParams = UgcPostNormalParams()
        )

        val read = roundTrip(info)

        assertEquals(info, read)
        assertArrayEquals(longArrayOf(7L, 9L), read.topicIds)
        assertEquals(false, read.isShot)
        // traceId is read from toString(), taking the text between "traceId=" and the next comma.
        assertEquals("trace-1", read.toString().substringAfter("traceId=").substringBefore(","))
    }

    @Test
    fun absentPartsStayAbsentAndLaterFieldsStillLineUp() {
        val info = UgcImagesPublishInfo(
            title = "t",
            richSpans = emptyList(),
            topicIds = longArrayOf(),
            poiInfo = PoiInfo(),
            traceId = "trace-2",
            normalParams = UgcPostNormalParams()
        )

        val read = roundTrip(info)

        assertNull(read.metaData)
        assertNull(read.veEffects)
        assertNull(read.gpsInfo)
        // isShot was not passed and reads back as null; the first test passes false and reads
        // false, so null and false stay distinct through the parcel.
        assertNull(read.isShot)
        // A PoiInfo that was set, even an empty one, still comes back as present.
        assertEquals(true, read.poiInfo != null)
        assertEquals("trace-2", read.toString().substringAfter("traceId=").substringBefore(","))
    }
}
