/*
 * Tests how PermissionRequest and its fragment handle the result for one permission, handing the
 * fragment a grant or denial as the system would. A grant clears the denied sets and is reported
 * to the result callback. A denial goes to explain when a rationale is shown, or to forward when
 * it is not. It is also reported unless callbackFinishesTask is set, and reported alone when no
 * fitting callback exists.
 */
package com.galravex.lib.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BodySensorsBackgroundResultCallbackTest {
    private val permission = Manifest.permission.BODY_SENSORS_BACKGROUND
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val told = mutableListOf<String>()

    /** Starts a request and hands the fragment its result as the system would. */
    private fun ask(state: PermissionRequest, granted: Boolean, rationale: Boolean = false) {
        // The shadow package manager answers shouldShowRequestPermissionRationale with this flag,
        // which picks explain (true) or forward (false).
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(permission, rationale)
        state.request(activity) { granted, denied -> told.add("result $granted $denied") }
        val fragment = activity.fragmentManager
            .findFragmentByTag(PermissionRequestFragment.TAG) as PermissionRequestFragment
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Calls the result hook directly with the fragment's own request code, as the system would
        // after its dialog.
        fragment.onRequestPermissionsResult(PermissionRequestFragment.REQUEST_CODE, arrayOf(permission), intArrayOf(result))
    }

    @Test
    fun aGrantedPermissionIsKeptAndReported() {
        val state = PermissionRequest()
        // The permission starts out denied and permanently denied, which shows that a grant clears
        // both sets.
        state.deniedPermissions.add(permission)
        state.permanentDeniedPermissions.add(permission)

        ask(state, granted = true)

        assertEquals(listOf("result [$permission] []"), told)
        assertEquals(listOf(setOf(permission), emptySet(), emptySet()),
            listOf(state.grantedPermissions, state.deniedPermissions, state.permanentDeniedPermissions))
    }

    @Test
    fun aDenialGoesToTheCallbackThatFitsOrIsReported() {
        val explain = ExplainReasonCallback { _, permissions, beforeRequest -> told.add("explain $permissions $beforeRequest") }
        val forward = ForwardToSettingsCallback { _, permissions -> told.add("forward $permissions") }

        ask(PermissionRequest().apply { explainReasonCallback = explain; forwardToSettingsCallback = forward; callbackFinishesTask = true }, granted = false, rationale = true)
        // With callbackFinishesTask set, explain gets the denial with beforeRequest false, and no
        // result follows until the callback ends the task.
        assertEquals(listOf("explain [$permission] false"), told)

        told.clear()
        ask(PermissionRequest().apply { explainReasonCallback = explain; forwardToSettingsCallback = forward }, granted = false, rationale = true)
        assertEquals(listOf("explain [$permission] false", "result [] [$permission]"), told)

        told.clear()
        ask(PermissionRequest().apply { explainReasonCallback = explain; forwardToSettingsCallback = forward; callbackFinishesTask = true }, granted = false, rationale = false)
        assertEquals(listOf("forward [$permission]"), told)

        told.clear()
        ask(PermissionRequest().apply { forwardToSettingsCallback = forward; callbackFinishesTask = true }, granted = false, rationale = true)
        // A rationale with no explain callback does not fall through to forward, so the denial is
        // simply reported.
        assertEquals(listOf("result [] [$permission]"), told)
    }
}
