/*
 * Holds config read from JSON, with each field mapped by @JsonKey; strings default to empty,
 * switches to 0 and saf_appid to null.
 */
package com.galravex.yidun.bean

import com.galravex.lib.network.urlhttp.annotation.JsonKey

class AlBean {

    @JsonKey("yidun_appkey")
    var ydAppKey = ""

    @JsonKey("yidun_appid")
    var ydAppId = ""

    @JsonKey("switch")
    var switch = 0

    @JsonKey("yidun_switch")
    var ydSwitch = 0

    @JsonKey("saf_appid")
    var saf_appid: String? = null

}
