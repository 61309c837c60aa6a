package com.galravex.lib.constant

object SDKConstant {
    const val SDK_TAG = "GMSDK"

    /** The statistics log store's name, part of its path. */
    const val ALIYUN_LOGSTORE = "gm_statistics"

    /** The game's app id, a setting the caller fills. */
    var SDK_APP_ID = ""
}
