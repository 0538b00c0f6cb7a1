package com.example.ui

import androidx.lifecycle.viewModelScope
import com.example.data.Profile
import com.example.data.XtreamEpisode
import com.example.data.XtreamSeriesStream
import kotlinx.coroutines.launch

/**
 * Single-purpose action: plays a single episode. If playback progress
 * past 5 seconds is saved for the episode, it prompts the user to resume
 * or start from beginning; otherwise it starts playback immediately.
 */
internal class PlaySeriesEpisodeAction(
    private val viewModel: IptvViewModel,
    private val profile: Profile,
    private val series: XtreamSeriesStream,
    private val epIdStr: String,
    private val episode: XtreamEpisode
) {
    /**
     * Looks up saved progress first, so the prompt can offer a resume point before any playback
     * starts.
     */
    suspend operator fun invoke() {
        val saved = viewModel.repository.getPlaybackProgress(
            profile.id, series.seriesId, epIdStr
        )
        // Positions of 5000 ms or less are never stored by SavePlaybackProgressAction, so short
        // progress always starts immediately.
        if (saved != null && saved.position > 5000L) {
            // Prompt
            viewModel._resumeRequest.value = PlaybackResumeRequest(
                episode.title ?: "Episódio",
                saved.position,
                saved.duration,
                {
                    // Clearing the request first dismisses the prompt before playback takes over.
                    viewModel._resumeRequest.value = null
                    viewModel.startPlayingSeriesEpisode(series, episode, saved.position)
                },
                {
                    viewModel._resumeRequest.value = null
                    // Clear the saved progress for this episode
                    viewModel.viewModelScope.launch {
                        // Launched separately so playback below starts at 0 without waiting for
                        // the deletion.
                        viewModel.repository.deletePlaybackProgress(
                            profile.id, series.seriesId, epIdStr
                        )
                    }
                    viewModel.startPlayingSeriesEpisode(series, episode, 0L)
                }
            )
        } else {
            viewModel.startPlayingSeriesEpisode(series, episode, 0L)
        }
    }
}
