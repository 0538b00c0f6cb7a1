/*
 * Builds a resume action from a saved progress record: a non-empty episode id resumes a series
 * episode, otherwise a movie, each through a stream object rebuilt from the record.
 */
package com.example.ui.screens

import com.example.data.PlaybackProgress
import com.example.data.XtreamEpisode
import com.example.data.XtreamSeriesStream
import com.example.data.XtreamVodStream
import com.example.ui.IptvViewModel

fun ResumePlaybackAction(
    progress: PlaybackProgress,
    viewModel: IptvViewModel
): () -> Unit {
    return {
        // Saved progress only keeps a few fields, so minimal stream objects are rebuilt to resume playback
        if (!progress.episodeId.isEmpty()) {
            // Container extension, episode number and season are fixed at mp4, 1 and 1, not read
            // from the record.
            val ep = XtreamEpisode(
                id = progress.episodeId,
                title = progress.title,
                containerExtension = "mp4",
                episodeNum = 1,
                season = 1
            )
            // The subtitle serves as the series name, falling back to a fixed label when null.
            val tempSeries = XtreamSeriesStream(
                null,
                progress.subtitle ?: "Série",
                progress.streamId,
                progress.streamIcon,
                // The category comes from the loaded catalogue, so the parental lock sees it.
                viewModel.seriesStreams.value.find { it.seriesId == progress.streamId }?.categoryId ?: "",
                "N/A"
            )
            viewModel.playSeriesEpisode(tempSeries, ep)
        } else {
            // The category is looked up by stream id as for series, and is empty when the
            // catalogue lacks it.
            val tempMovie = XtreamVodStream(
                null,
                progress.title,
                progress.streamId,
                progress.streamIcon,
                viewModel.vodStreams.value.find { it.streamId == progress.streamId }?.categoryId ?: "",
                "N/A",
                "mp4"
            )
            viewModel.playMovie(tempMovie)
        }
    }
}
