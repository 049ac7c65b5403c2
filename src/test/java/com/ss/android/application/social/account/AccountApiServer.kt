package com.ss.android.application.social.account

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A local account API for the tests: answers each path with the JSON set for it (404 otherwise)
 * and records every request's path and query. Started once; the app's "api.host" points at it.
 */
object AccountApiServer {
    // Kept in the JVM's properties (JDK classes only), so every Robolectric sandbox uses the one
    // server and the same replies.
    @Suppress("UNCHECKED_CAST")
    private val shared: Array<Any> = synchronized(System.getProperties()) {
        System.getProperties().getOrPut("account.api.server") {
            val replies = ConcurrentHashMap<String, String>()
            val requests = CopyOnWriteArrayList<String>()
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            server.createContext("/") { exchange ->
                val path = exchange.requestURI.path
                requests.add(path + "?" + (exchange.requestURI.query ?: ""))
                val body = replies[path]
                val bytes = (body ?: "{\"message\":\"not found\"}").toByteArray()
                exchange.sendResponseHeaders(if (body != null) 200 else 404, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            server.start()
            arrayOf(replies, requests, "http://127.0.0.1:${server.address.port}/")
        } as Array<Any>
    }

    @Suppress("UNCHECKED_CAST")
    val replies = shared[0] as ConcurrentHashMap<String, String>

    @Suppress("UNCHECKED_CAST")
    val requests = shared[1] as CopyOnWriteArrayList<String>

    val baseUrl = shared[2] as String

    fun reset() {
        System.setProperty("api.host", baseUrl)
        replies.clear()
        requests.clear()
    }

    /** Runs the main looper until [done] holds, for at most about five seconds. */
    fun waitFor(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("condition not reached")
    }
}
