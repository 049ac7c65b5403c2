/*
 * Checks that withEventParams on a route copies an EventParamHelper's params into one nested
 * bundle in the route intent's extras, under the router's bundle key, keeping string and int
 * values by type.
 */
package com.ss.android.application.community

import com.bytedance.router.Router
import com.ss.android.framework.statistic.params.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RouterEventKtTest {
    @Test
    fun theEventParamsTravelPackedUnderTheRoutersKey() {
        val params = EventParamHelper("test").put("enter_from", "topic").put("position", 3)
        val route = Router.buildRoute(RuntimeEnvironment.getApplication(), "//topic/detail").withEventParams(params)
        // The params are expected only inside this nested bundle, not at the top level of the
        // extras; a missing bundle fails here on the non-null assertion.
        val packed = route.routeIntent.extras.getBundle("arouter_extra_bundle_9527")!!
        assertEquals("topic", packed.getString("enter_from"))
        assertEquals(3, packed.getInt("position"))
    }
}
