package com.galravex.lib.constant

object DeviceInfoConstant {
    /** The device id, a setting the caller fills. */
    var ID = ""
}
