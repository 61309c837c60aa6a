/*
 * The running task of one permission request. explainScope() and forwardScope() give the scopes
 * that the explain and forward callbacks receive; a callback that took the task over finishes it
 * with finish().
 */
package com.galravex.lib.permission

class PermissionTask(
        private val state: PermissionRequest,
        private val fragment: PermissionRequestFragment,
        private val callback: (granted: List<String>, denied: List<String>) -> Unit,
) {
    fun finish() {
        fragment.fragmentManager?.beginTransaction()?.remove(fragment)?.commitAllowingStateLoss()
        val granted = state.grantedPermissions.toList()
        callback(granted, PermissionRequestFragment.PERMISSIONS.filter { it !in granted })
    }

    fun explainScope(): PermissionTask = this

    fun forwardScope(): PermissionTask = this
}
