/*
 * The state of one request for BODY_SENSORS_BACKGROUND: the granted and denied sets, the
 * callbacks that explain the reason or forward to the settings, and the entry that starts it.
 */
package com.galravex.lib.permission

import android.app.Activity

class pb {
    /** Granted. */
    @JvmField val zh = LinkedHashSet<String>()
    /** Denied. */
    @JvmField val hq = LinkedHashSet<String>()
    /** Denied for good. */
    @JvmField val a = LinkedHashSet<String>()
    /** Explains the reason when a rationale should show. */
    @JvmField var e: ec? = null
    /** Forwards to the settings when no rationale should show. */
    @JvmField var f: fc? = null
    /** Set by a callback that takes the task over and finishes it itself. */
    @JvmField var sx = false

    /**
     * Adds a jc to the activity and has it ask; the result callback gets the permissions granted
     * and those not.
     */
    fun request(activity: Activity, callback: (granted: List<String>, denied: List<String>) -> Unit) {
        val fragment = jc()
        activity.fragmentManager.beginTransaction().add(fragment, jc.TAG).commitNow()
        fragment.sh(this, tk(this, fragment, callback))
    }
}

fun interface ec {
    fun sh(scope: tk, permissions: List<String>, beforeRequest: Boolean)
}

fun interface fc {
    fun sh(scope: tk, permissions: List<String>)
}
