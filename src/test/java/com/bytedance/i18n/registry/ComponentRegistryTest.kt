/*
 * Checks that ComponentRegistry hands out instances per interface type. instanceIterator yields
 * the listed implementations in table order and returns the same objects on every later call.
 * getOrThrow and getOrNull both return the first of them. A type with no entries yields an empty
 * iterator, a null and a NoSuchElementException. The last test writes providers straight into the
 * registry's private factories map by reflection, then checks that one instance is served per key
 * and that each is created only once.
 */
package com.bytedance.i18n.registry

import com.bytedance.i18n.flutter.plugins.gateway.api.DefaultGatewayApiHandler
import com.bytedance.i18n.flutter.plugins.gateway.api.GatewayApiHandler
import com.ss.android.application.app.core.init.module.IModuleInitAdapter
import android.app.Activity
import android.widget.FrameLayout
import com.ss.android.application.app.football.cards.FootballViewHolderFactory
import com.ss.android.application.app.football.cards.ViewHolderFactory
import com.ss.android.application.app.football.cards.viewholder.FootballMatchViewHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.framework.statistic.params.EventParamHelper
import java.lang.reflect.Proxy
import org.robolectric.Robolectric
import com.ss.android.commons.business.dynamic.flutter.business.gateways.api.BusinessGatewayApiHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import com.ss.android.framework.impression.ImpressionHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComponentRegistryTest {

    /**
     * Never registered, so every lookup for it has nothing to find.
     */
    private interface Unlisted

    /**
     * Gets entries only through the reflective write in providersServeAfterTheBuiltInsOnePerKey.
     */
    private interface Provided

    /**
     * The label lets the test read back which provider made each served instance, and in what
     * order.
     */
    private class Made(val label: String) : Provided

    @Test
    fun builtInsComeInTableOrderAndAreMadeOnce() {
        val first = ComponentRegistry.instanceIterator(GatewayApiHandler::class.java).asSequence().toList()
        assertEquals(listOf(BusinessGatewayApiHandler::class.java, DefaultGatewayApiHandler::class.java), first.map { it.javaClass })

        // A second, independent iteration must hand back the identical objects, which shows that
        // instances are cached rather than rebuilt on each call.
        val again = ComponentRegistry.instanceIterator(GatewayApiHandler::class.java).asSequence().toList()
        assertSame(first[0], again[0])
        assertSame(first[1], again[1])
        assertSame(first[0], ComponentRegistry.getOrThrow(GatewayApiHandler::class.java))
        assertSame(first[0], ComponentRegistry.getOrNull(GatewayApiHandler::class.java))
    }

    @Test
    fun moduleInitsComeInTableOrder() {
        val names = ComponentRegistry.instanceIterator(IModuleInitAdapter::class.java).asSequence().map { it.name }.toList()
        // Only the count and the two ends of the list are pinned, so the middle entries can be
        // reordered without failing this test.
        assertEquals(18, names.size)
        assertEquals(listOf("bottom_tab_main", "follow", "debug"), names.take(3))
        assertEquals(listOf("milevik", "opinion", "feedback", "subscribe", "ugc_upload"), names.takeLast(5))
    }

    @Test
    fun footballCardsComeFromTheFootballViewHolderFactory() {
        val factory = ComponentRegistry.getOrThrow(ViewHolderFactory::class.java)
        assertEquals(FootballViewHolderFactory::class.java, factory.javaClass)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A dynamic proxy that returns null from every method is enough to satisfy the callback
        // parameters without giving them any behaviour.
        val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ArticleFeedCallback::class.java)) { _, _, _ -> null } as ArticleFeedCallback
        fun create(viewType: Int) = factory.createViewHolder(viewType, FrameLayout(activity), activity,
            ArticleListAdapter(activity, callback, null, null, 1, EventParamHelper("feed"), ImpressionHelper()), callback, EventParamHelper("feed"))
        assertTrue(create(ArticleListAdapter.TYPE_FOOTBALL_MATCH) is FootballMatchViewHolder)
        // A view type the football factory does not handle makes it return null rather than throw.
        assertNull(create(ArticleListAdapter.VIEW_TYPE_OPINION_NO_IMAGE))
    }

    @Test
    fun anUnlistedTypeHasNoInstance() {
        assertNull(ComponentRegistry.getOrNull(Unlisted::class.java))
        assertTrue(!ComponentRegistry.instanceIterator(Unlisted::class.java).hasNext())
        // The AssertionError is not a NoSuchElementException, so the catch cannot swallow it; the
        // test fails only if getOrThrow returns normally.
        try {
            ComponentRegistry.getOrThrow(Unlisted::class.java)
            throw AssertionError("getOrThrow returned for an unlisted type")
        } catch (e: NoSuchElementException) {
        }
    }

    @Test
    fun providersServeAfterTheBuiltInsOnePerKey() {
        // Counts create() calls across both iterations below.
        var made = 0
        fun provider(key: String, label: String) = object : ComponentRegistry.KeyedProvider<Provided>() {
            override val key: Any = key
            override fun create(): Provided {
                made++
                return Made(label)
            }
        }
        // Reflection reaches the private map, which is keyed by interface class; the LinkedHashSet
        // keeps insertion order, so serving order is fixed.
        @Suppress("UNCHECKED_CAST")
        val factories = ComponentRegistry::class.java.getDeclaredField("factories")
            .apply { isAccessible = true }
            .get(ComponentRegistry) as MutableMap<Class<*>, LinkedHashSet<ComponentRegistry.KeyedProvider<*>>>
        // The set holds all three providers because they are distinct objects, even though two of
        // them share key "a"; the registry itself must drop the later "a", so "ignored" never
        // appears.
        factories[Provided::class.java] = linkedSetOf(provider("a", "first"), provider("b", "second"), provider("a", "ignored"))

        val labels = ComponentRegistry.instanceIterator(Provided::class.java).asSequence().map { (it as Made).label }.toList()
        assertEquals(listOf("first", "second"), labels)
        // A second full iteration must not call create() again, so made stays at 2: one call each
        // for "a" and "b", and none for the duplicate key.
        ComponentRegistry.instanceIterator(Provided::class.java).asSequence().toList()
        assertEquals(2, made)
    }
}
