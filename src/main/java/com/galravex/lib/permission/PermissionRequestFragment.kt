/*
 * The fragment that asks for BODY_SENSORS_BACKGROUND and hands the result to
 * BodySensorsBackgroundResultCallback.
 */
package com.galravex.lib.permission

import android.Manifest
import android.app.Fragment
import android.content.pm.PackageManager

class PermissionRequestFragment : Fragment() {
    /**
     * Both properties are filled by requestNow before it asks, so the result callback below can
     * read them. Reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var permissionRequest: PermissionRequest
    lateinit var task: PermissionTask

    fun requestNow(state: PermissionRequest, task: PermissionTask) {
        permissionRequest = state
        this.task = task
        requestPermissions(PERMISSIONS.toTypedArray(), REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE) {
            // Only the first grant result counts, matching the single permission asked for. An
            // empty array gives null, which counts as not granted.
            BodySensorsBackgroundResultCallback(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED, this).invoke()
        }
    }

    companion object {
        const val TAG = "PermissionRequestFragment"
        /**
         * Results arriving with any other request code are ignored by onRequestPermissionsResult.
         */
        const val REQUEST_CODE = 1
        val PERMISSIONS = listOf(Manifest.permission.BODY_SENSORS_BACKGROUND)
    }
}
