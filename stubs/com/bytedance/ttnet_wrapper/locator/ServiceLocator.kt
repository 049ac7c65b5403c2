// Stand-in for the maker's TTNet wrapper SDK, which no registry serves: the process-wide table of the wrapper's
// services, one instance per type.
package com.bytedance.ttnet_wrapper.locator

object ServiceLocator {
    private val services = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    operator fun <T : Any> get(type: Class<T>): T? = services[type] as T?

    /** Keeps service under type unless one is kept already; gives the one kept. */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T : Any> put(type: Class<T>, service: T): T = services.getOrPut(type) { service } as T
}
