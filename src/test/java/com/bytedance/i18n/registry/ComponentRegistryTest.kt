package com.bytedance.i18n.registry

import com.bytedance.i18n.flutter.plugins.gateway.api.DefaultGatewayApiHandler
import com.bytedance.i18n.flutter.plugins.gateway.api.GatewayApiHandler
import com.ss.android.application.app.core.init.module.IModuleInitAdapter
import com.ss.android.application.app.football.cards.ViewHolderFactory
import com.ss.android.commons.business.dynamic.flutter.business.gateways.api.BusinessGatewayApiHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComponentRegistryTest {

    private interface Unlisted

    private interface Provided

    private class Made(val label: String) : Provided

    @Test
    fun builtInsComeInTableOrderAndAreMadeOnce() {
        val first = ComponentRegistry.instanceIterator(GatewayApiHandler::class.java).asSequence().toList()
        assertEquals(listOf(BusinessGatewayApiHandler::class.java, DefaultGatewayApiHandler::class.java), first.map { it.javaClass })

        val again = ComponentRegistry.instanceIterator(GatewayApiHandler::class.java).asSequence().toList()
        assertSame(first[0], again[0])
        assertSame(first[1], again[1])
        assertSame(first[0], ComponentRegistry.getOrThrow(GatewayApiHandler::class.java))
        assertSame(first[0], ComponentRegistry.getOrNull(GatewayApiHandler::class.java))
    }

    @Test
    fun anImplementationMissingAtRunTimeIsSkipped() {
        // The opinion module is not in the build: the other 17 module inits still come, in order.
        val names = ComponentRegistry.instanceIterator(IModuleInitAdapter::class.java).asSequence().map { it.name }.toList()
        assertEquals(17, names.size)
        assertEquals(listOf("bottom_tab_main", "follow", "debug"), names.take(3))
        assertEquals(listOf("milevik", "feedback", "subscribe", "ugc_upload"), names.takeLast(4))

        // A type whose only implementation is missing has none.
        assertNull(ComponentRegistry.getOrNull(ViewHolderFactory::class.java))
    }

    @Test
    fun anUnlistedTypeHasNoInstance() {
        assertNull(ComponentRegistry.getOrNull(Unlisted::class.java))
        assertTrue(!ComponentRegistry.instanceIterator(Unlisted::class.java).hasNext())
        try {
            ComponentRegistry.getOrThrow(Unlisted::class.java)
            throw AssertionError("getOrThrow returned for an unlisted type")
        } catch (e: NoSuchElementException) {
        }
    }

    @Test
    fun providersServeAfterTheBuiltInsOnePerKey() {
        var made = 0
        fun provider(key: String, label: String) = object : ComponentRegistry.KeyedProvider<Provided>() {
            override val key: Any = key
            override fun create(): Provided {
                made++
                return Made(label)
            }
        }
        @Suppress("UNCHECKED_CAST")
        val factories = ComponentRegistry::class.java.getDeclaredField("factories")
            .apply { isAccessible = true }
            .get(ComponentRegistry) as MutableMap<Class<*>, LinkedHashSet<ComponentRegistry.KeyedProvider<*>>>
        factories[Provided::class.java] = linkedSetOf(provider("a", "first"), provider("b", "second"), provider("a", "ignored"))

        val labels = ComponentRegistry.instanceIterator(Provided::class.java).asSequence().map { (it as Made).label }.toList()
        assertEquals(listOf("first", "second"), labels)
        ComponentRegistry.instanceIterator(Provided::class.java).asSequence().toList()
        assertEquals(2, made)
    }
}
