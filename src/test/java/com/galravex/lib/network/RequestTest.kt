/*
 * Tests the request layer against two local TestServers, set as the main and backup statistics
 * urls. Statistics events must be posted as JSON to the log store path, and a refused post must
 * fall back to the backup under /aliyun. StatisInterceptor retries only statistics requests.
 * Parsed replies and failures must reach the right callback, and config JSON is read by key.
 */
package com.galravex.lib.network

import com.galravex.TestServer
import com.galravex.idleUntil
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.common.StatisInterceptor
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.network.urlhttp.JsonToObject
import com.galravex.lib.network.urlhttp.Request
import com.galravex.lib.network.urlhttp.URLHttpClient
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest
import com.galravex.refusedUrl
import com.galravex.statistics.request.StatisticsEventRequest
import com.galravex.yidun.bean.AlBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestTest {
    private val server = TestServer()
    private val backup = TestServer()
    /**
     * Statistics posts go to this path on the main url; the backup gets the same path under
     * /aliyun.
     */
    private val logStorePath = "/logstores/" + SDKConstant.ALIYUN_LOGSTORE + "/shards/lb"

    @Before
    fun setUp() {
        HttpConstant.statisticsUrl = server.url
        HttpConstant.statisticsBackUpUrl = backup.url
    }

    @After
    fun tearDown() {
        server.close()
        backup.close()
    }

    @Test
    fun statisticsEventIsPostedAsJsonToTheLogStore() {
        StatisticsEventRequest().sendPostRequest(mapOf<String, Any>("event" to "login", "level" to 3))

        assertTrue(idleUntil { server.received.isNotEmpty() })
        val got = server.received.single()
        assertEquals("POST $logStorePath", "${got.method} ${got.uri}")
        assertEquals("application/json; charset=UTF-8", got.headers.getFirst("Content-Type"))
        // The map keeps insertion order, so event comes before level, and 3 stays a JSON number.
        assertEquals("""{"event":"login","level":3}""", got.body)
    }

    @Test
    fun statisticsGoToTheBackupWhenTheMainStoreIsRefused() {
        // A closed loopback port makes the main post fail to connect, which sends it to the
        // backup.
        HttpConstant.statisticsUrl = refusedUrl()
        StatisticsEventRequest().sendPostRequest(mapOf<String, Any>("event" to "pay"))

        assertTrue(idleUntil { backup.received.isNotEmpty() })
        assertEquals("/aliyun$logStorePath", backup.received.single().uri)
        assertEquals("""{"event":"pay"}""", backup.received.single().body)
    }

    @Test
    fun onlyStatisticsRequestsAreRetriedAndOnlyOnce() {
        server.code = 503
        backup.code = 503
        val client = URLHttpClient.Builder().addInterceptor(StatisInterceptor()).build()
        // The same server, named as localhost, no longer matches statisticsUrl, so only its path
        // can mark a request as statistics.
        val otherHost = server.url.replace("127.0.0.1", "localhost")

        assertEquals(503, client.execute(Request.Builder().url(server.url + "/any").build()).code)
        assertEquals(503, client.execute(Request.Builder().url(otherHost + "/other").build()).code)
        client.execute(Request.Builder().url(otherHost + logStorePath).build())

        assertEquals(listOf("/any", "/other", logStorePath), server.received.map { it.uri })
        // Each retried request reaches the backup once under /aliyun. /any is retried because it
        // went to the statistics url, and the log store request because of its path. /other
        // matched neither, and the backup's own 503 was not retried.
        assertEquals(listOf("/aliyun/any", "/aliyun$logStorePath"), backup.received.map { it.uri })
    }

    private class EchoRequest(private val baseUrl: String) : AbsBaseRequest() {
        override fun setBaseUrl() = baseUrl
        override fun setUrl() = "/echo"
    }

    @Test
    fun repliesAreReadIntoTheCallbacksTypeOrReportedAsDefeat() {
        val results = mutableListOf<String>()
        val callBack = object : AbsBaseRequest.CallBack<ResponseBean<ArrayList<String>>>() {
            override fun onRequestDefeat(data: ResponseBean<*>) {
                // substringBefore keeps the exception class from a failure message such as
                // java.net.ConnectException and leaves a message without a colon whole.
                results.add("defeat ${data.code} ${data.msg?.substringBefore(':')}")
            }

            override fun onRequestSuccess(data: ResponseBean<ArrayList<String>>) {
                results.add("success ${data.msg} " + data.data!!.joinToString { it.uppercase() })
            }
        }
        // another host than the statistics one, so that no failure is retried
        val otherHost = server.url.replace("127.0.0.1", "localhost")
        fun send(url: String) {
            val request = EchoRequest(url)
            request.setCallBack(callBack)
            request.sendPostRequest(mapOf("k" to "v"))
            val count = results.size
            assertTrue(idleUntil { results.size > count })
        }

        server.reply = """{"code":200,"msg":"ok","data":["a","b"]}"""
        send(otherHost)
        server.reply = """{"code":403,"msg":"denied"}"""
        send(otherHost)
        server.code = 500
        // A body that is not JSON, with code 500, becomes a defeat carrying the HTTP code and
        // status text. The refused url that follows gives code 0 with the exception in msg.
        server.reply = "down"
        send(otherHost)
        send(refusedUrl())

        assertEquals(listOf("success ok A, B", "defeat 403 denied", "defeat 500 Internal Server Error",
                "defeat 0 java.net.ConnectException"), results)
    }

    @Test
    fun configIsReadByJsonKeyAndMissingKeysKeepTheirDefault() {
        val bean = JsonToObject.fromJson<AlBean>(
                """{"yidun_appkey":"k","yidun_appid":"i","switch":1,"yidun_switch":1,"saf_appid":"s"}""", AlBean::class.java)
        // AlBean fields are filled from JSON keys such as yidun_appkey, not from the Kotlin
        // property names.
        assertEquals("k i 1 1 s", "${bean.ydAppKey} ${bean.ydAppId} ${bean.switch} ${bean.ydSwitch} ${bean.saf_appid}")

        val partial = JsonToObject.fromJson<AlBean>("""{"switch":"2","ydAppKey":"by name"}""", AlBean::class.java)
        // The key ydAppKey, named after the property, is ignored and the field stays empty. The
        // string "2" is read into the number switch, and ydSwitch and saf_appid keep 0 and null.
        assertEquals("'' 2 0 null", "'${partial.ydAppKey}' ${partial.switch} ${partial.ydSwitch} ${partial.saf_appid}")
    }
}
