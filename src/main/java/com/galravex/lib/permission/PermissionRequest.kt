/*
 * The state of one request for BODY_SENSORS_BACKGROUND: the granted and denied sets, the
 * callbacks that explain the reason or forward to the settings, and the entry that starts it.
 */
package com.galravex.lib.permission

import android.app.Activity

class PermissionRequest {
    /** Granted. */
    @JvmField val grantedPermissions = LinkedHashSet<String>()
    /** Denied. */
    @JvmField val deniedPermissions = LinkedHashSet<String>()
    /** Denied for good. */
    @JvmField val permanentDeniedPermissions = LinkedHashSet<String>()
    /** Explains the reason when a rationale should show. */
    @JvmField var explainReasonCallback: ExplainReasonCallback? = null
    /** Forwards to the settings when no rationale should show. */
    @JvmField var forwardToSettingsCallback: ForwardToSettingsCallback? = null
    /** Set by a callback that takes the task over and finishes it itself. */
    @JvmField var callbackFinishesTask = false

    /**
     * Adds a PermissionRequestFragment to the activity and has it ask; the result callback gets the
     * permissions granted and those not.
     */
    fun request(activity: Activity, callback: (granted: List<String>, denied: List<String>) -> Unit) {
        val fragment = PermissionRequestFragment()
        activity.fragmentManager.beginTransaction().add(fragment, PermissionRequestFragment.TAG).commitNow()
        fragment.requestNow(this, PermissionTask(this, fragment, callback))
    }
}

fun interface ExplainReasonCallback {
    fun onExplainReason(scope: PermissionTask, permissions: List<String>, beforeRequest: Boolean)
}

fun interface ForwardToSettingsCallback {
    fun onForwardToSettings(scope: PermissionTask, permissions: List<String>)
}
