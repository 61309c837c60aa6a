/*
 * Acts as a no-argument callback on the granted flag for BODY_SENSORS_BACKGROUND. When the flag is
 * true, it adds the permission to outer.hy_3.zh, removes it from hq and a, and calls
 * outer.jx.jx(). When the flag is false, it hands a one-item list to hy_3.e or hy_3.f, depending
 * on whether a rationale should be shown.
 */
package com.galravex.lib.permission

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class aml(
        @JvmField val granted: Boolean,
        @JvmField val outer: jc,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        if (this.granted) {
            val pb = this.outer.hy_3
            pb.zh.add("android.permission.BODY_SENSORS_BACKGROUND")
            pb.hq.remove("android.permission.BODY_SENSORS_BACKGROUND")
            pb.a.remove("android.permission.BODY_SENSORS_BACKGROUND")

            this.outer.jx.jx()

        } else {
            var isFlag = true

            // Read once so both branches test the same answer: true selects e and false selects f.
            var shouldShowRequestPermissionRationale = this.outer.shouldShowRequestPermissionRationale("android.permission.BODY_SENSORS_BACKGROUND")

            if (this.outer.hy_3.e != null && shouldShowRequestPermissionRationale) {
                val list = ArrayList<String>()

                list.add("android.permission.BODY_SENSORS_BACKGROUND")
                this.outer.hy_3.e!!.sh(this.outer.jx.xq(), list, false)
                isFlag = false
            } else if (this.outer.hy_3.f != null && !shouldShowRequestPermissionRationale) {
                val list = ArrayList<String>()

                list.add("android.permission.BODY_SENSORS_BACKGROUND")
                this.outer.hy_3.f!!.sh(this.outer.jx.hy(), list)
                isFlag = false
            }
            // With sx false, jx.jx() still runs even after e or f was called.
            val sx = this.outer.hy_3.sx

            // A shown rationale/settings callback with sx set leaves the task to the callback
            if (isFlag || !sx) {
                this.outer.jx.jx()
            }
        }
    }
}
