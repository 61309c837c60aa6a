/*
 * Tests SDKSecurityManager against a TestServer set as HttpConstant.baseUrl. Calls before
 * initSecurity send nothing. After init, a role leads to one scene data check post.
 * GMFastClickUtil's interval then blocks a second post, whether the first succeeded or failed. The
 * tests run in name order because the manager keeps its state across them.
 */
package com.galravex.yidun

import android.os.Looper
import com.galravex.TestServer
import com.galravex.idleUntil
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.util.GMFastClickUtil
import com.galravex.refusedUrl
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The manager is a process-wide singleton, so its first test runs before init. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SDKSecurityManagerTest {
    private val server = TestServer()

    @Before
    fun setUp() {
        HttpConstant.baseUrl = server.url
        // A host under .invalid cannot resolve, so statistics traffic never reaches the test
        // server.
        HttpConstant.statisticsUrl = "http://statistics.invalid"
        DeviceInfoConstant.ID = "dev1"
        SDKConstant.SDK_APP_ID = "app"
    }

    @After
    fun tearDown() = server.close()

    private fun nothingSent() {
        // Gives any background post time to arrive before asserting that none did.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, server.received.size)
    }

    @Test
    fun a_afterInitTheRoleReachesHTProtectAndTheSceneCheckIsPostedOncePerInterval() {
        SDKSecurityManager.setRoleInfo("r1", "Hero", "acc", "7", "1.0", "res2")
        SDKSecurityManager.postSceneDataCheck("r1", "Hero", 7, "acc")
        SDKSecurityManager.logOutForYiDun()
        nothingSent()
        // No post stamped the interval, so isYDFastPostData is still false.
        assertFalse(GMFastClickUtil.isYDFastPostData())

        SDKSecurityManager.initSecurity(RuntimeEnvironment.getApplication())
        shadowOf(Looper.getMainLooper()).idle()
        // After init, setRoleInfo alone causes one scene check post, which stamps the interval.
        SDKSecurityManager.setRoleInfo("r1", "Hero", "acc", "7", "1.0", "res2")

        assertTrue(idleUntil { GMFastClickUtil.isYDFastPostData() })
        val got = server.received.single()
        assertEquals("/security/sceneDataCheck", got.uri)
        val params = JSONObject(got.body)
        assertEquals("acc r1 Hero 7 ''", params.run {
            "${getString("uid")} ${getString("roleId")} ${getString("roleName")} ${getInt("serverId")} '${getString("deviceToken")}'"
        })
        val mrData = params.getString("mrData")
        // mrData joins roleId, name, account, the server string and serverId with |, followed by a
        // role JSON.
        assertTrue(mrData, mrData.contains("r1|Hero|acc|7|7|"))
        val role = JSONObject(mrData.substringAfter("|7|7|"))
        // ChannelID comes from SDK_APP_ID, set in setUp.
        assertEquals("1.0 res2 app 1849a3a0b64bcb6c38484e2014f1f076", role.run {
            "${getString("GameVersion")} ${getString("AssetVersion")} ${getString("ChannelID")} ${getString("deviceID")}"
        })

        server.received.clear()
        // A second check inside the interval is dropped, so nothing reaches the server.
        SDKSecurityManager.postSceneDataCheck("r1", "Hero", 7, "acc")
        nothingSent()
    }

    @Test
    fun b_aFailedPostStartsTheIntervalToo() {
        SDKSecurityManager.initSecurity(RuntimeEnvironment.getApplication())
        shadowOf(Looper.getMainLooper()).idle()
        // Resetting the stamp to 0 clears the interval left by the previous test, since
        // GMFastClickUtil is shared.
        GMFastClickUtil.setLastYDPostDataTime(0)
        HttpConstant.baseUrl = refusedUrl()

        SDKSecurityManager.postSceneDataCheck("r1", "Hero", 7, "acc")
        // The refused post still stamps the interval.
        assertTrue(idleUntil { GMFastClickUtil.isYDFastPostData() })

        HttpConstant.baseUrl = server.url
        SDKSecurityManager.postSceneDataCheck("r1", "Hero", 7, "acc")
        nothingSent()
    }
}
