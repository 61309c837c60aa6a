/*
 * Acts as a no-argument callback on the granted flag for BODY_SENSORS_BACKGROUND. When the flag is
 * true, it adds the permission to the request's granted set, removes it from both denied sets,
 * and finishes the task. When the flag is false, it hands a one-item list to the explain-reason or
 * the forward-to-settings callback, depending on whether a rationale should be shown.
 */
package com.galravex.lib.permission

import android.Manifest

class BodySensorsBackgroundResultCallback(
        @JvmField val granted: Boolean,
        @JvmField val fragment: PermissionRequestFragment,
) : () -> Unit {

    override fun invoke() {
        if (this.granted) {
            val permissionRequest = this.fragment.permissionRequest
            permissionRequest.grantedPermissions.add(Manifest.permission.BODY_SENSORS_BACKGROUND)
            permissionRequest.deniedPermissions.remove(Manifest.permission.BODY_SENSORS_BACKGROUND)
            permissionRequest.permanentDeniedPermissions.remove(Manifest.permission.BODY_SENSORS_BACKGROUND)

            this.fragment.task.finish()

        } else {
            var noCallbackCalled = true

            // Read once so both branches test the same answer: true selects explain and false selects forward.
            val shouldShowRequestPermissionRationale = this.fragment.shouldShowRequestPermissionRationale(Manifest.permission.BODY_SENSORS_BACKGROUND)

            if (this.fragment.permissionRequest.explainReasonCallback != null && shouldShowRequestPermissionRationale) {
                val list = ArrayList<String>()

                list.add(Manifest.permission.BODY_SENSORS_BACKGROUND)
                this.fragment.permissionRequest.explainReasonCallback!!.onExplainReason(this.fragment.task.explainScope(), list, false)
                noCallbackCalled = false
            } else if (this.fragment.permissionRequest.forwardToSettingsCallback != null && !shouldShowRequestPermissionRationale) {
                val list = ArrayList<String>()

                list.add(Manifest.permission.BODY_SENSORS_BACKGROUND)
                this.fragment.permissionRequest.forwardToSettingsCallback!!.onForwardToSettings(this.fragment.task.forwardScope(), list)
                noCallbackCalled = false
            }
            // With callbackFinishesTask false, task.finish() still runs even after a callback was called.
            // A shown rationale/settings callback with callbackFinishesTask set leaves the task to the callback
            if (noCallbackCalled || !this.fragment.permissionRequest.callbackFinishesTask) {
                this.fragment.task.finish()
            }
        }
    }
}
