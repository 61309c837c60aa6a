/*
 * The fragment that asks for BODY_SENSORS_BACKGROUND and hands the result to aml.
 */
package com.galravex.lib.permission

import android.Manifest
import android.app.Fragment
import android.content.pm.PackageManager

class jc : Fragment() {
    lateinit var hy_3: pb
    lateinit var jx: tk

    fun sh(state: pb, task: tk) {
        hy_3 = state
        jx = task
        requestPermissions(PERMISSIONS.toTypedArray(), REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE) {
            aml(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED, this).invoke()
        }
    }

    companion object {
        const val TAG = "jc"
        const val REQUEST_CODE = 1
        val PERMISSIONS = listOf(Manifest.permission.BODY_SENSORS_BACKGROUND)
    }
}
