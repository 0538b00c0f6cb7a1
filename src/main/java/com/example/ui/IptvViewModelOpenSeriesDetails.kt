/*
 * Fetches a series' seasons and episodes from the Xtream service and publishes them as the
 * selected series detail, then clears the content-loading flag. If the fetch or parsing throws, it
 * still publishes a detail built from the catalog entry, with no seasons or episodes, so the
 * screen has something to show.
 */
package com.example.ui

import android.util.Log
import com.example.data.Profile
import com.example.data.XtreamSeriesInfo
import com.example.data.XtreamSeriesStream

internal suspend fun IptvViewModel.loadSeriesDetails(profile: Profile, series: XtreamSeriesStream) {
    try {
        // With no service available it only clears the loading flag and leaves the previous
        // selected detail unchanged.
        val service = xtreamService ?: run { _isContentLoading.value = false; return }
        val info = service.getSeriesInfo(profile.username, profile.password, seriesId = series.seriesId)
        // Missing seasons or episodes become empty collections, so the detail state never holds
        // null.
        val seasons = info.seasons ?: emptyList()
        val episodes = info.episodes ?: emptyMap()
        
        _selectedSeriesDetail.value = SeriesDetailState(
            series = series,
            seasons = seasons,
            episodesBySeason = episodes,
            info = info.info
        )
        _isContentLoading.value = false
    } catch (e: Exception) {
        Log.e("IPTV_VM", "Erro ao buscar detalhes da série", e)
        // Fallback info built from the catalog entry when the fetch fails
        _selectedSeriesDetail.value = SeriesDetailState(
            series = series,
            seasons = emptyList(),
            episodesBySeason = emptyMap(),
            info = XtreamSeriesInfo(
                name = series.name,
                cover = series.cover,
                plot = "Série do catálogo Xtream. Selecione uma temporada e episódio abaixo para assistir.",
                director = "N/A",
                genre = "Séries",
                releaseDate = "N/A",
                rating = series.rating ?: "0.0",
                backdropPath = null
            )
        )
        _isContentLoading.value = false
    }
}
