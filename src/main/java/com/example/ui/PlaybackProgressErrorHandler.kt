/*
 * Logs a failed playback-progress flow and emits an empty list, so collectors see no progress.
 */
package com.example.ui

import android.util.Log
import com.example.data.PlaybackProgress
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<PlaybackProgress>>.handlePlaybackProgressError(e: Throwable) {
    Log.e("IPTV_VM", "Error collecting playback progress list", e)
    emit(emptyList())
}
