/*
 * Wraps the HTProtect anti-cheat library in a singleton. initSecurity must run first, and its
 * asynchronous callback sets the flag that every other method checks before touching HTProtect.
 * setRoleInfo passes role and hashed device details to HTProtect, then calls postSceneDataCheck.
 * That method collects data through HTProtect.ioctl and posts it with the role fields. A throttle
 * kept in GMFastClickUtil limits how often that post goes out.
 */
package com.galravex.yidun

import android.content.Context
import android.util.Log
import com.netease.htprotect.HTProtect
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest
import com.galravex.lib.util.GMFastClickUtil
import com.galravex.lib.util.MD5Util
import com.galravex.lib.util.log.GMLogUtils
import com.galravex.yidun.request.YiDunCheckSecurityRequest
import com.galravex.yidun.util.RequestCmdID
import org.json.JSONObject

/**
 * 安全框架初始化
 */
object SDKSecurityManager {

    /**
     * Set only from the init callback, and true only when the code is 200, so a failed init lets a
     * later initSecurity call try again.
     */
    private var yiDunInitSuccess = false
    var is_init = false

    /**
     * 初始化 YiDun
     */
    fun initSecurity(context: Context) {
        // Calls made while a first init is still pending are not blocked by this check.
        if (!yiDunInitSuccess) {
            HTProtect.init(context, "YOUR_YIDUN_PRODUCT_ID", "YOUR_YIDUN_APP_KEY",
                    1) { code, s ->
                yiDunInitSuccess = code == 200
                Log.e(SDKConstant.SDK_TAG, "易盾反外挂初始化结果,返回码：$code；返回信息：$s")
            }
        }
    }

    /***
     * 退出登入
     */
    fun logOutForYiDun() {
        if (!yiDunInitSuccess) {
            Log.e(SDKConstant.SDK_TAG, "易盾未成功初始化")
            return
        }
        HTProtect.logOut()
        Log.e(SDKConstant.SDK_TAG, "易盾反外挂logOut")
    }

    /***
     * 角色上传场景数据检测
     */
    fun postSceneDataCheck(roleId: String, roleName: String, serverId: Int, uid: String) {
        if (!yiDunInitSuccess) {
            Log.e(SDKConstant.SDK_TAG, "易盾未成功初始化")
            return
        }
        // The time this throttle checks is stamped in both request callbacks below.
        if (GMFastClickUtil.isYDFastPostData()) {
            Log.e(SDKConstant.SDK_TAG, "易盾数据上报取消")
            return
        }

        // Keeps its initial value if ioctl throws, so the report is still sent.
        var mrData = ""
        try {
            // 选择性采集（MrData）
            mrData = HTProtect.ioctl(RequestCmdID.Cmd_GetCollectData.value, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        GMLogUtils.d(SDKConstant.SDK_TAG, "YiDun postSceneDataCheck data:$mrData")

        val request = YiDunCheckSecurityRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<ArrayList<String>>>() {
            override fun onRequestDefeat(data: ResponseBean<*>) {
                // Stamping on failure too means a failed post also starts the throttle window.
                GMFastClickUtil.setLastYDPostDataTime(System.currentTimeMillis())
                Log.e(SDKConstant.SDK_TAG, "易盾反外挂上报场景可疑数据失败")
            }

            override fun onRequestSuccess(data: ResponseBean<ArrayList<String>>) {
                Log.e(SDKConstant.SDK_TAG, "易盾反外挂上报场景可疑数据成功")
                GMFastClickUtil.setLastYDPostDataTime(System.currentTimeMillis())
            }
        })
        val params = mutableMapOf<String, Any>()
        params["uid"] = uid
        params["roleId"] = roleId
        params["roleName"] = roleName
        params["serverId"] = serverId
        params["mrData"] = mrData
        params["deviceToken"] = ""
        request.sendPostRequest(params)
    }

    /**
     * 设置信息给易盾
     * @param roleId String
     * @param roleName String
     * @param roleAccount String
     * @param roleServer String
     * @param gameId String
     * @param channel_id String
     */
    fun setRoleInfo(roleId: String, roleName: String, roleAccount: String,
                    roleServer: String, gameId: String, channel_id: String) {
        if (!yiDunInitSuccess) {
            Log.e(SDKConstant.SDK_TAG, "易盾未成功初始化")
            return
        }
        Log.d(SDKConstant.SDK_TAG, "易盾反外挂setRoleInfo start")
        val jsonObject = JSONObject()
        jsonObject.put("GameVersion", gameId) // 游戏版本号
        jsonObject.put("AssetVersion", channel_id) // 游戏资源版本号
        jsonObject.put("ChannelID", SDKConstant.SDK_APP_ID) // 游戏应用传入的渠道号
        // The device ID is hashed with a leading "0" before being sent.
        jsonObject.put("deviceID", MD5Util.md5("0" + DeviceInfoConstant.ID)) //用户设备号

        // roleServer must hold a decimal integer, since toInt() throws NumberFormatException
        // otherwise and the scene check below never runs.
        HTProtect.setRoleInfo(roleId, roleName, roleAccount, roleServer, roleServer.toInt(), jsonObject.toString())
        Log.e(SDKConstant.SDK_TAG, "易盾反外挂setRoleInfo")
        // The account is passed as uid.
        postSceneDataCheck(roleId, roleName, roleServer.toInt(), roleAccount)
    }

}
