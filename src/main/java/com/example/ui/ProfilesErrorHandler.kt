/*
 * Turns a profiles-flow error into a log entry plus a single empty-list emission.
 */
package com.example.ui

import android.util.Log
import com.example.data.Profile
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<Profile>>.emitEmptyProfilesOnError(e: Throwable) {
    Log.e("IPTV_VM", "Error collecting profiles flow, emitting empty list", e)
    emit(emptyList())
}
