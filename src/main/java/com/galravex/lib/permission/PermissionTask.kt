/*
 * The running task of one permission request. xq() and hy() give the scopes that the explain and
 * forward callbacks receive; a callback that took the task over finishes it with jx().
 */
package com.galravex.lib.permission

class tk(
        private val state: pb,
        private val fragment: jc,
        private val callback: (granted: List<String>, denied: List<String>) -> Unit,
) {
    fun jx() {
        fragment.fragmentManager?.beginTransaction()?.remove(fragment)?.commitAllowingStateLoss()
        val granted = state.zh.toList()
        callback(granted, jc.PERMISSIONS.filter { it !in granted })
    }

    fun xq(): tk = this

    fun hy(): tk = this
}
