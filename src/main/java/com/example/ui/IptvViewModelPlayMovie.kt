/*
 * Starts a movie, asking whether to resume when saved progress is above 5000, otherwise playing
 * from 0. Starting over clears the stored progress.
 */
package com.example.ui

import androidx.lifecycle.viewModelScope
import com.example.data.Profile
import com.example.data.XtreamVodStream
import kotlinx.coroutines.launch

internal suspend fun IptvViewModel.playMovie(profile: Profile, movie: XtreamVodStream) {
    val prog = repository.getPlaybackProgress(profile.id, movie.streamId, contentType = "")
    if (prog != null && prog.position > 5000L) {
        // Publishing this request ends the call; playback begins only when one of its callbacks
        // runs.
        _resumeRequest.value = PlaybackResumeRequest(
            title = movie.name,
            position = prog.position,
            duration = prog.duration,
            onConfirmResume = {
                _resumeRequest.value = null
                startPlayingMovie(movie, prog.position)
            },
            onCancelStartOver = {
                _resumeRequest.value = null
                viewModelScope.launch { clearMovieProgress(profile, movie) }
                startPlayingMovie(movie, 0L)
            }
        )
    } else {
        startPlayingMovie(movie, 0L)
    }
}
