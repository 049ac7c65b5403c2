/*
 * Checks that AntiFraudHelper returns the AntiFraudManager obtained for the running application,
 * and returns that same object on every call.
 */
package com.ss.android.antifraud

import com.bytedance.common.antifraud.AntiFraudManager
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AntiFraudHelperTest {

    @Test
    fun handsOutTheAntiFraudManagerOfTheApplication() {
        assertSame(AntiFraudManager.getInst(RuntimeEnvironment.getApplication()), AntiFraudHelper.getAntiFraudManager())
        // Repeated calls must return the identical object, not a new manager each time.
        assertSame(AntiFraudHelper.getAntiFraudManager(), AntiFraudHelper.getAntiFraudManager())
    }
}
