package com.galravex.lib.util

object GMFastClickUtil {
    /** The least time between two anti-cheat data posts. */
    private const val YD_POST_DATA_INTERVAL = 60 * 1000L
    private var lastYDPostDataTime = 0L

    fun setLastYDPostDataTime(time: Long) {
        lastYDPostDataTime = time
    }

    fun isYDFastPostData(): Boolean = System.currentTimeMillis() - lastYDPostDataTime < YD_POST_DATA_INTERVAL
}
