/*
 * Maps the current device mode to an orientation request on the activity, printing stack traces
 * instead of propagating failures.
 */
package com.example

import android.content.pm.ActivityInfo
import androidx.compose.runtime.State
import com.example.ui.DeviceMode

internal fun applyRequestedOrientation(activity: MainActivity, deviceMode: State<DeviceMode>) {
    try {
        // Reads the State once, so a later mode change needs another call.
        val target = when (deviceMode.value) {
            DeviceMode.TV_BOX -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            DeviceMode.MOBILE -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        activity.requestedOrientation = target
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
