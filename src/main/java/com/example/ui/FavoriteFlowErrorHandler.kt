/*
 * Logs a failed favorite-state flow and emits false in its place.
 */
package com.example.ui

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.handleFavoriteError(e: Throwable) {
    Log.e("IPTV_VM", "Error collecting isFavorite flow", e)
    emit(false)
}
