/*
 * Forwards debug messages to Android's Log.d with the caller's tag.
 */
package com.galravex.lib.util.log

import android.util.Log

object GMLogUtils {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
