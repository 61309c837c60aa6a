/*
 * Shared helpers for the Robolectric tests. TestServer records each HTTP exchange and answers with
 * the code, body and delay a test sets. refusedUrl gives a loopback port with no listener.
 * idleUntil drives the main looper while background work finishes, and tests read
 * TestServer.received once it reports their condition.
 */
package com.galravex

import android.os.Looper
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** A server on 127.0.0.1 that keeps every request and answers with [code] and [reply]. */
class TestServer : AutoCloseable {
    class Received(val method: String, val uri: String, val headers: Headers, val body: String)

    val received = CopyOnWriteArrayList<Received>()
    @Volatile var code = 200
    @Volatile var reply = """{"code":200,"msg":"ok"}"""
    @Volatile var delayMillis = 0L
    /**
     * Port 0 lets the system pick a free port, so url reads the bound port back from the server
     * address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // The request is recorded before the delay, so a test sees it arrive even when the
            // reply is slow or times out.
            received.add(Received(exchange.requestMethod, exchange.requestURI.toString(), exchange.requestHeaders, body))
            Thread.sleep(delayMillis)
            val bytes = reply.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}

/** A url on this machine where nothing listens. */
fun refusedUrl(): String = "http://localhost:" + ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }

/** Runs the main looper until [done] holds, for at most five seconds. */
fun idleUntil(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        // Idling before each check lets callbacks posted to the main thread run; the result is
        // false if done() stays false for five seconds.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(10)
    }
    return false
}
