/*
 * Checks how AppComponentImpl wires the running application: the app exposes the three injectors,
 * scoped objects are made once per component and shared with its social-utils subcomponents, and
 * the builder refuses to build without an application.
 */
package com.ss.android

import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.framework.page.AbsApplication
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppComponentImplTest {
    private val app = RuntimeEnvironment.getApplication() as AbsApplication

    @Test
    fun theStartInstallsTheScreensInjectors() {
        assert(app is ArticleApplication)
        assertNotNull(app.activityInjector())
        assertNotNull(app.fragmentInjector())
        assertNotNull(app.supportFragmentInjector())
    }

    @Test
    fun scopedObjectsAreMadeOncePerComponent() {
        // The builder only builds once seedInstance has supplied the application.
        val component = AppComponentImpl.builder().apply { seedInstance(app) }.build() as AppComponentImpl
        assertSame(component.getLogin(), component.getLogin())
        assertSame(component.getInfo(), component.getInfo())
        val first = component.createSocialUtilsComponent()
        val second = component.createSocialUtilsComponent()
        // Each create call returns a new subcomponent object, but the two share the parent's
        // scoped account objects.
        assertNotSame(first, second)
        assertSame(first.socialAccount, second.socialAccount)
        assertSame(first.accountConfig, second.accountConfig)

        val other = AppComponentImpl.builder().apply { seedInstance(app) }.build() as AppComponentImpl
        // A second component gets its own scoped instances, so scoping is per component, not
        // global.
        assertNotSame(component.getLogin(), other.getLogin())
    }

    @Test
    fun theBuilderNeedsTheApplication() {
        // build() without a seed throws IllegalStateException, and seeding null throws
        // NullPointerException straight away.
        assertThrows(IllegalStateException::class.java) { AppComponentImpl.builder().build() }
        assertThrows(NullPointerException::class.java) { AppComponentImpl.builder().seedInstance(null) }
    }
}
