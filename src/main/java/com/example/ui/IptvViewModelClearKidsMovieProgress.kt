/*
 * Deletes the profile's saved playback progress for a kids movie, keyed by its stream id.
 */
package com.example.ui

import com.example.data.Profile
import com.example.data.XtreamVodStream

internal suspend fun IptvViewModel.clearKidsMovieProgress(profile: Profile, movie: XtreamVodStream) {
    repository.deletePlaybackProgress(profile.id, movie.streamId, contentType = "")
}
