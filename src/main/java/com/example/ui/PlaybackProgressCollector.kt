/*
 * Copies each emitted playback-progress list straight into the view model's progress-list state,
 * replacing the previous value.
 */
package com.example.ui

import com.example.data.PlaybackProgress
import kotlinx.coroutines.flow.FlowCollector

class PlaybackProgressCollector(private val model: IptvViewModel) : FlowCollector<List<PlaybackProgress>> {
    override suspend fun emit(progressList: List<PlaybackProgress>) {
        model._playbackProgressList.value = progressList
    }
}
