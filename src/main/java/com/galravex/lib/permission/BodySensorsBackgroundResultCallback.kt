/*
 * Acts as a no-argument callback on the granted flag for BODY_SENSORS_BACKGROUND. When the flag is
 * true, it adds the permission to the request's granted set, removes it from both denied sets,
 * and finishes the task. When the flag is false, it hands a one-item list to the explain-reason or
 * the forward-to-settings callback, depending on whether a rationale should be shown.
 */
package com.galravex.lib.permission

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BodySensorsBackgroundResultCallback(
        @JvmField val granted: Boolean,
        @JvmField val fragment: PermissionRequestFragment,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        if (this.granted) {
            val permissionRequest = this.fragment.permissionRequest
            permissionRequest.grantedPermissions.add("android.permission.BODY_SENSORS_BACKGROUND")
            permissionRequest.deniedPermissions.remove("android.permission.BODY_SENSORS_BACKGROUND")
            permissionRequest.permanentDeniedPermissions.remove("android.permission.BODY_SENSORS_BACKGROUND")

            this.fragment.task.finish()

        } else {
            var isFlag = true

            // Read once so both branches test the same answer: true selects explain and false selects forward.
            var shouldShowRequestPermissionRationale = this.fragment.shouldShowRequestPermissionRationale("android.permission.BODY_SENSORS_BACKGROUND")

            if (this.fragment.permissionRequest.explainReasonCallback != null && shouldShowRequestPermissionRationale) {
                val list = ArrayList<String>()

                list.add("android.permission.BODY_SENSORS_BACKGROUND")
                this.fragment.permissionRequest.explainReasonCallback!!.onExplainReason(this.fragment.task.explainScope(), list, false)
                isFlag = false
            } else if (this.fragment.permissionRequest.forwardToSettingsCallback != null && !shouldShowRequestPermissionRationale) {
                val list = ArrayList<String>()

                list.add("android.permission.BODY_SENSORS_BACKGROUND")
                this.fragment.permissionRequest.forwardToSettingsCallback!!.onForwardToSettings(this.fragment.task.forwardScope(), list)
                isFlag = false
            }
            // With callbackFinishesTask false, task.finish() still runs even after a callback was called.
            val callbackFinishesTask = this.fragment.permissionRequest.callbackFinishesTask

            // A shown rationale/settings callback with callbackFinishesTask set leaves the task to the callback
            if (isFlag || !callbackFinishesTask) {
                this.fragment.task.finish()
            }
        }
    }
}
