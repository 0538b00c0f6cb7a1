/*
 * Turns one position report into a database change; savePlaybackProgress runs it in a coroutine.
 * Any repository error is logged and dropped.
 */
package com.example.ui

import android.util.Log
import com.example.data.PlaybackProgress

/**
 * Single-purpose action: persists playback progress for a movie / episode.
 * Clears progress instead if the position is within the last 15 seconds
 * or past 95% of the video.
 */
internal class SavePlaybackProgressAction(
    private val position: Long,
    private val duration: Long,
    private val viewModel: IptvViewModel,
    private val profileId: Int,
    private val streamId: Int,
    private val episodeId: String,
    private val title: String,
    private val subtitle: String,
    private val streamIcon: String
) {
    suspend operator fun invoke() {
        try {
            // With duration 100000, the limits are 85000 and 95000, so any position past 85000
            // counts as finished. With duration 600000, the 95% rule applies first, at 570000. A
            // zero duration is never treated as finished.
            val isFinished = duration > 0 && (position > (duration - 15000L) || position > duration * 0.95)
            if (isFinished) {
                viewModel.repository.deletePlaybackProgress(profileId, streamId, episodeId)
            } else if (position > 5000L) {
                // Rows for the stream are removed before the insert. For a series, whose streamId
                // is the series id, this means an earlier episode's entry does not remain beside
                // the new one.
                viewModel.repository.deletePlaybackProgressForStream(profileId, streamId)
                val entry = PlaybackProgress(
                    profileId = profileId,
                    streamId = streamId,
                    episodeId = episodeId,
                    title = title,
                    subtitle = subtitle,
                    streamIcon = streamIcon,
                    position = position,
                    duration = duration,
                    lastPlayed = System.currentTimeMillis()
                )
                viewModel.repository.insertPlaybackProgress(entry)
            }
        } catch (e: Exception) {
            Log.e("IPTV_VM", "Error saving playback progress", e)
        }
    }
}
