/*
 * Builds a profile from form input with every field trimmed and the current time as last use, then
 * stores it, logging rather than throwing any error.
 */
package com.example.ui

import android.util.Log
import com.example.data.Profile

internal suspend fun IptvViewModel.insertNewProfile(name: String, host: String, user: String, pass: String) {
    try {
        // A blank name such as "   " trims to empty and takes the default label.
        val profile = Profile(
            name = name.trim().ifEmpty { "Servidor IPTV" },
            host = host.trim(),
            username = user.trim(),
            password = pass.trim(),
            lastUsed = System.currentTimeMillis()
        )
        repository.insertProfile(profile)
    } catch (e: Exception) {
        Log.e("IPTV_VM", "Error inserting new profile", e)
    }
}
