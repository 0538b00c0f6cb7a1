/*
 * Builds a deferred action that deletes one saved playback progress entry through the view model.
 */
package com.example.ui.screens

import com.example.data.PlaybackProgress
import com.example.ui.IptvViewModel

fun DeletePlaybackProgressAction(
    viewModel: IptvViewModel,
    progress: PlaybackProgress
): () -> Unit {
    return {
        viewModel.deletePlaybackProgress(progress.streamId, progress.episodeId)
    }
}
