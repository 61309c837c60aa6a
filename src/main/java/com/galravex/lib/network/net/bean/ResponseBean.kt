package com.galravex.lib.network.net.bean

/**
 * The reply of the SDK's backend: a code, its message and the data.
 */
class ResponseBean<T> {
    var code = 0
    var msg: String? = null
    var data: T? = null
}
