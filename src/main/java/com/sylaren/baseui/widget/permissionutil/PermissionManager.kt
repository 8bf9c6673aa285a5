/*
 * Maps permission group names to runtime permissions and requests them through the activity's
 * result registry. When all of them are already held, onGranted runs at once without a request.
 * Otherwise a launcher is registered under a fresh key, launched, and unregistered when its result
 * arrives, so each request reports to its callback once. onGranted needs every requested
 * permission granted, and anything less calls onDenied.
 */
package com.sylaren.baseui.widget.permissionutil

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

object PermissionManager {
    interface OnPermissionGrantCallback {
        fun onGranted()
        fun onDenied()
    }

    /**
     * Only these three names are known; any other group contributes no permissions.
     */
    private val groupPermissions = mapOf(
        "android.permission-group.CAMERA" to listOf(Manifest.permission.CAMERA),
        "android.permission-group.STORAGE" to listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        "android.permission-group.STATE" to listOf(Manifest.permission.READ_PHONE_STATE)
    )
    /**
     * The counter grows with every request, so each registry key, such as permission0 and then
     * permission1, is unique.
     */
    private var requests = 0

    /** Calls onGranted at once when every permission of [groups] is held, else asks for them. */
    @JvmStatic
    fun permission(activity: ComponentActivity, callback: OnPermissionGrantCallback, vararg groups: String) {
        // For example, CAMERA and STORAGE give three permissions. With only unknown groups the
        // list is empty, all() is true on an empty list, and onGranted runs without asking.
        val perms = groups.flatMap { groupPermissions[it].orEmpty() }
        if (perms.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback.onGranted()
            return
        }
        // Declared before it is assigned so the result callback can unregister its own launcher.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register("permission" + requests++, ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            // A permission missing from the result counts as denied.
            if (perms.all { result[it] == true }) callback.onGranted() else callback.onDenied()
        }
        launcher.launch(perms.toTypedArray())
    }

    @JvmStatic
    fun permission(activity: ComponentActivity, desc: Map<String, String>, callback: OnPermissionGrantCallback, vararg groups: String) =
        permission(activity, callback, *groups)

    /** The descriptions in [map] of the given [groups]. */
    @JvmStatic
    fun getPermissionDesMap(map: Map<String, String>, vararg groups: String): Map<String, String> = map.filterKeys { it in groups }
}
