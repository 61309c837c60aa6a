package com.galravex.yidun.request

import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest

/**
 * Posts the anti-cheat scene data to the SDK's backend for checking.
 */
class YiDunCheckSecurityRequest : AbsBaseRequest() {

    override fun setBaseUrl(): String = HttpConstant.baseUrl

    override fun setUrl(): String = "/security/sceneDataCheck"

}
