/*
 * Restores a session at startup from a saved id: -1 enters demo mode, any other id connects to
 * that stored profile, and failures are only logged.
 */
package com.example.ui

import android.util.Log

internal suspend fun IptvViewModel.autoLogin(autoLoginId: Int) {
    try {
        if (autoLoginId == -1) {
            startDemoMode()
        } else {
            // Short delay before looking up the saved profile
            delayIO(300L)
            val profile = repository.getProfileById(autoLoginId)
            // An id with no stored profile is skipped without any error.
            if (profile != null) {
                connectToProfile(profile)
            }
        }
    } catch (e: Exception) {
        Log.e("IPTV_VM", "Auto login failed on startup", e)
    }
}
