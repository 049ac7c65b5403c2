/*
 * Checks LocationHelper.getLocationParams against Robolectric's location shadows. The result is an
 * empty map with no permission or fix, and a longitude and latitude map once a GPS fix is
 * simulated.
 */
package com.ss.android.application.article.nearby.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun withoutAnyFixThereAreNoLocationParameters() {
        // No permission has been granted and no fix exists, so there are no parameters.
        assertTrue(LocationHelper.getLocationParams().isEmpty())
    }

    @Test
    fun theSystemsLastFixGivesTheParameters() {
        // Both location permissions are granted before the fix is fed in.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 6.45
            longitude = 3.39
            // The fix is stamped with the current time.
            time = System.currentTimeMillis()
        }
        // The simulated fix becomes the location manager's latest position.
        shadowOf(manager).simulateLocation(fix)

        // The coordinates come back unchanged as the map's Double values.
        assertEquals(mapOf("longitude" to 3.39, "latitude" to 6.45), LocationHelper.getLocationParams())
    }
}
