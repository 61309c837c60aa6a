/*
 * Tests URLHttpClient end to end against a local TestServer. It covers the interceptor chain,
 * header merging, GET parameters, JSON bodies, failures returned as responses, asynchronous calls
 * answered on the main thread, and the reflection-based ObjectToJson. The Events listener records
 * which EventListener hooks each call fires, in order.
 */
package com.galravex.lib.network.urlhttp

import android.os.Looper
import com.galravex.TestServer
import com.galravex.idleUntil
import com.galravex.refusedUrl
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class URLHttpClientTest {
    private val server = TestServer()

    @After
    fun tearDown() = server.close()

    /**
     * Acts as both factory and listener, returning itself for every call so all events land in one
     * list.
     */
    private class Events : EventListener, EventListener.Factory {
        val told = CopyOnWriteArrayList<String>()
        override fun create(call: Call) = this
        override fun callStart(call: Call) { told.add("start") }
        override fun callEnd(call: Call) { told.add("end") }
        override fun callFailed(call: Call, throwable: Throwable?) { told.add("failed:" + throwable?.javaClass?.simpleName) }
    }

    @Test
    fun executeRunsTheInterceptorsThenTheServerAndReturnsItsReply() {
        server.code = 201
        server.reply = "made"
        val order = mutableListOf<String>()
        val events = Events()
        val client = URLHttpClient.Builder()
                .addHeader("A", "1").setHeader("B", "1")
                .addInterceptor { chain -> order.add("first"); chain.proceed(chain.request()) }
                .addInterceptor { chain -> order.add("second, sent " + server.received.size); chain.proceed(chain.request()) }
                .eventListenerFactory(events)
                .build()
        val body = RequestBody.Builder().addParameter("hi".toByteArray()).build()
        val request = Request.Builder().url(server.url + "/p").post(body)
                .addHeader("A", "2").setHeader("B", "2").addHeader("C", "3").removeHeader("C").build()

        val response = client.execute(request)

        assertEquals(201, response.code)
        assertEquals("Created", response.responseMessage)
        assertEquals("made", response.body)
        val got = server.received.single()
        assertEquals("POST /p hi", "${got.method} ${got.uri} ${got.body}")
        // A byte-array body goes out as plain text.
        assertEquals("text/plain; charset=UTF-8", got.headers.getFirst("Content-Type"))
        // The client's A=1 comes before the request's A=2.
        assertEquals(listOf("1", "2"), got.headers["A"])
        assertEquals(listOf("2"), got.headers["B"])
        assertNull(got.headers["C"])
        assertEquals(listOf("first", "second, sent 0"), order)
        assertEquals(listOf("start", "end"), events.told)

        // the request's headers did not reach the client's own
        client.execute(Request.Builder().url(server.url).build())
        assertEquals(listOf("1"), server.received[1].headers["A"])
        assertEquals(listOf("1"), server.received[1].headers["B"])
    }

    @Test
    fun getParamsLandOnTheUrlAndPostedParamsGoAsJson() {
        val client = URLHttpClient.Builder().build()
        // linkedMapOf keeps q before n. Values are form-encoded, with space as + and & as %26, and
        // appended after the url's own query.
        client.execute(Request.Builder().url(server.url + "/g?x=1").get(linkedMapOf<String, Any>("q" to "a b&c", "n" to 2)).build())
        client.execute(Request.Builder().url(server.url + "/j")
                .post(RequestBody.Builder().addParameter("name", "x").addParameter("n", 2).build()).build())

        assertEquals("/g?x=1&q=a+b%26c&n=2", server.received[0].uri)
        // Named parameters become one JSON object that keeps their order and number types.
        assertEquals("""{"name":"x","n":2}""", server.received[1].body)
    }

    @Test
    fun failuresComeBackAsResponsesAndAreToldAsFailed() {
        val events = Events()
        // A 200 ms read timeout against the server's later 1000 ms delay makes the third call time
        // out.
        val client = URLHttpClient.Builder().readTimeOut(200, TimeUnit.MILLISECONDS).eventListenerFactory(events).build()
        server.code = 500
        assertEquals(500, client.execute(Request.Builder().url(server.url).build()).code)
        // Transport errors come back in the response's throwable instead of being thrown by
        // execute.
        assertTrue(client.execute(Request.Builder().url(refusedUrl()).build()).throwable is ConnectException)
        server.code = 200
        server.delayMillis = 1000
        assertTrue(client.execute(Request.Builder().url(server.url).build()).throwable is SocketTimeoutException)
        // A 500 reply counts as failed with no throwable, and none of the failed calls also
        // reports end.
        assertEquals(listOf("start", "failed:null", "start", "failed:ConnectException", "start", "failed:SocketTimeoutException"),
                events.told)
    }

    @Test
    fun enqueueCallsBackOnTheMainThreadAndReleaseShutsThePool() {
        server.reply = "async"
        val client = URLHttpClient.Builder().build()
        val results = mutableListOf<String>()
        // True only on the main thread, so each result records where its callback ran.
        val onMain = { Looper.myLooper() == Looper.getMainLooper() }
        val callBack = object : CallBack {
            override fun onResponse(response: Response) { results.add("ok ${response.body} ${onMain()}") }
            override fun onFailure(code: Int, message: String?, throwable: Throwable?) {
                results.add("failed ${throwable?.javaClass?.simpleName} ${onMain()}")
            }
        }
        client.enqueue(Request.Builder().url(server.url).build(), callBack)
        assertTrue(idleUntil { results.size == 1 })
        client.enqueue(Request.Builder().url(refusedUrl()).build(), callBack)
        assertTrue(idleUntil { results.size == 2 })
        assertEquals(listOf("ok async true", "failed ConnectException true"), results)

        val pool = client.connectionPool
        client.release()
        // release shuts the connection pool, so the pool rejects any new task.
        assertThrows(RejectedExecutionException::class.java) { pool.execute {} }
    }

    open class Base {
        private val name = "base"
        val base = "b"
    }

    class Child : Base() {
        private val name = "child"
        val own = 1
        @Transient val skipped = "x"
        val list = listOf(1, 2)
        val set = setOf("s")
        val ints = intArrayOf(3)
        val map = mapOf(7 to "v")
    }

    @Test
    fun objectToJsonReadsCollectionsArraysAndFieldsUpTheClassTree() {
        // Both classes declare a private name, and the JSON ends up with the base class value.
        val json = JSONObject(ObjectToJson.toJson(Child()))
        assertEquals(1, json.getInt("own"))
        assertEquals("[1,2]", json.getJSONArray("list").toString())
        assertEquals("[\"s\"]", json.getJSONArray("set").toString())
        assertEquals("[3]", json.getJSONArray("ints").toString())
        // Map keys become JSON object keys as strings, so 7 reads as "7".
        assertEquals("{\"7\":\"v\"}", json.getJSONObject("map").toString())
        assertEquals("b", json.getString("base"))
        assertEquals("base", json.getString("name"))
        assertFalse(json.has("skipped"))
    }
}
