/*
 * Deletes one episode's saved progress, keyed by the series id with the episode id as content
 * type.
 */
package com.example.ui

import com.example.data.Profile
import com.example.data.XtreamSeriesStream

internal suspend fun IptvViewModel.clearSeriesEpisodeProgress(profile: Profile, series: XtreamSeriesStream, epIdStr: String) {
    repository.deletePlaybackProgress(profile.id, series.seriesId, contentType = epIdStr)
}
