/*
 * Uses the library as a game would, under Robolectric (the Android host here), against the
 * server that the setting gm.server names (the stand-in server, see README). Not a test: only
 * `mvn -q -Pexample test` runs it.
 */
package com.galravex.example

import android.os.Looper
import com.galravex.idleUntil
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.GmDatabaseHelper
import com.galravex.lib.db.login.PasswordLoginBean
import com.galravex.lib.db.login.PasswordLoginSql
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest
import com.galravex.lib.util.GMFastClickUtil
import com.galravex.statistics.request.StatisticsEventRequest
import com.galravex.yidun.SDKSecurityManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Parsing a reply here is judged in two steps. The HTTP exchange decides between onResponse and
 * the failure path, and the bean's own code then decides between success and defeat.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleMain {
    @Test
    fun run() {
        val server = System.getProperty("gm.server", "http://localhost:8080")
        // All three addresses, the backup included, point at this one server.
        HttpConstant.statisticsUrl = server
        HttpConstant.statisticsBackUpUrl = server
        HttpConstant.baseUrl = server
        val context = RuntimeEnvironment.getApplication()

        // This must run before the inserts, because GmDatabaseHelper hands out no database until
        // init has been given a Context.
        GmDatabaseHelper.init(context)
        PasswordLoginSql.insert(PasswordLoginBean("player1", "secret1", 1_700_000_000_000))
        PasswordLoginSql.insert(PasswordLoginBean("player2", "secret2", 1_700_000_500_000))
        PasswordLoginSql.query().forEach { println("saved login: ${it.account} at ${it.time}") }

        // The variable stays empty until either callback writes it, and the idleUntil below waits
        // on exactly that.
        var statistics = ""
        val event = StatisticsEventRequest()
        // CallBack reads the type argument ResponseBean<Any> back through the anonymous class's
        // generic superclass, and it decides what the reply body is parsed into.
        event.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<Any>>() {
            // This receives transport failures, and also replies that arrived but whose own code
            // lies outside 200 to 299.
            override fun onRequestDefeat(data: ResponseBean<*>) { statistics = "failed: ${data.code} ${data.msg}" }
            override fun onRequestSuccess(data: ResponseBean<Any>) { statistics = "sent: ${data.msg}" }
        })
        // This line only enqueues the post, so statistics is still empty right after it and gets
        // its value once a callback fires.
        event.sendPostRequest(mapOf<String, Any>("event" to "level_up", "level" to 5))
        idleUntil { statistics.isNotEmpty() }
        println("statistics event $statistics")

        DeviceInfoConstant.ID = "device-42"
        SDKConstant.SDK_APP_ID = "demo-app"
        SDKSecurityManager.initSecurity(context)
        // This runs every task already queued on the Robolectric main looper, so any work posted
        // there by initSecurity finishes before setRoleInfo.
        shadowOf(Looper.getMainLooper()).idle()
        SDKSecurityManager.setRoleInfo("role-1", "Hero", "player1", "3", "1.0.0", "res-7")
        idleUntil { GMFastClickUtil.isYDFastPostData() }
        // ShadowLog keeps the android.util.Log calls made during the run, and here only those
        // under the tag GMSDK are printed.
        ShadowLog.getLogsForTag(SDKConstant.SDK_TAG).forEach { println("anti-cheat: ${it.msg}") }
    }
}
