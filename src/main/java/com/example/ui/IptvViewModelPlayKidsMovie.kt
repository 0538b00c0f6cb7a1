/*
 * Starts a kids movie, first offering to resume when the profile's saved position is above 5000.
 * The resume request's callbacks clear the pending request before playing, and starting over also
 * deletes the saved progress.
 */
package com.example.ui

import androidx.lifecycle.viewModelScope
import com.example.data.Profile
import com.example.data.XtreamVodStream
import kotlinx.coroutines.launch

internal suspend fun IptvViewModel.playKidsMovie(profile: Profile, movie: XtreamVodStream) {
    val prog = repository.getPlaybackProgress(profile.id, movie.streamId, contentType = "")
    // A saved position of 3000, for example, fails this check and plays from 0 with no prompt.
    if (prog != null && prog.position > 5000L) {
        _resumeRequest.value = PlaybackResumeRequest(
            title = movie.name,
            position = prog.position,
            duration = prog.duration,
            onConfirmResume = {
                _resumeRequest.value = null
                startPlayingKidsMovie(movie, prog.position)
            },
            onCancelStartOver = {
                _resumeRequest.value = null
                viewModelScope.launch { clearKidsMovieProgress(profile, movie) }
                startPlayingKidsMovie(movie, 0L)
            }
        )
    } else {
        startPlayingKidsMovie(movie, 0L)
    }
}
