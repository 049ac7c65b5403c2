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
    val replies = ConcurrentHashMap<String, String>()
    val requests = CopyOnWriteArrayList<String>()

    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val path = exchange.requestURI.path
                requests.add(path + "?" + (exchange.requestURI.query ?: ""))
                val body = replies[path]
                val bytes = (body ?: "{\"message\":\"not found\"}").toByteArray()
                exchange.sendResponseHeaders(if (body != null) 200 else 404, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }

    init {
        System.setProperty("api.host", "http://127.0.0.1:${server.address.port}/")
    }

    fun reset() {
        System.setProperty("api.host", "http://127.0.0.1:${server.address.port}/")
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
