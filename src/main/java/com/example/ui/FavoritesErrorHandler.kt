/*
 * Logs a failed favorites flow and emits an empty list instead.
 */
package com.example.ui

import android.util.Log
import com.example.data.Favorite
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<Favorite>>.handleFavoritesError(e: Throwable) {
    Log.e("IPTV_VM", "Error collecting favorites", e)
    emit(emptyList())
}
