/*
 * Replaces the builder provider with one that makes a new TestBuilder on each call. The test
 * checks that provideBuilder puts the given context on the builder and returns a fresh builder
 * each time. build is never called here, so it only throws.
 */
package com.ss.android.application.social

import android.content.Context
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class SignInDialogProviderTest {

    private class TestBuilder : SignInDialogBuilder() {
        override fun build(): SignInHintDialog = throw UnsupportedOperationException()
    }

    @Test
    fun eachBuilderComesFromTheProviderBoundToTheContext() {
        // The provider is static state on SignInDialogProvider; nothing in this test restores it
        // afterwards.
        SignInDialogProvider.provider = Provider { TestBuilder() }
        val context: Context = RuntimeEnvironment.getApplication()

        val first = SignInDialogProvider.provideBuilder(context)
        val second = SignInDialogProvider.provideBuilder(context)

        assertSame(context, first.context)
        assertNotSame(first, second)
    }
}
