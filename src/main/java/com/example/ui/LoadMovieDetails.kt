/*
 * Fetches VOD details for a movie through the view model's current service and publishes them as
 * the selected movie detail, clearing the content-loading flag on every path. A failed request
 * still shows a detail screen, built from the stream's own name and rating with placeholder text.
 */
package com.example.ui

import android.util.Log
import com.example.data.Profile
import com.example.data.XtreamVodInfo
import com.example.data.XtreamVodStream

internal suspend fun IptvViewModel.loadMovieDetails(profile: Profile, movie: XtreamVodStream) {
    try {
        // With no service, this clears _isContentLoading and returns without touching
        // _selectedMovieDetail.
        val service = xtreamService ?: run { _isContentLoading.value = false; return }
        // The stream id from the list item is the key for the details request.
        val infoResponse = service.getVodInfo(
            username = profile.username,
            password = profile.password,
            vodId = movie.streamId
        )
        val info = infoResponse.info
        _selectedMovieDetail.value = MovieDetailState(movie, info)
        _isContentLoading.value = false
    } catch (e: Exception) {
        Log.e("IPTV_VM", "Erro ao buscar detalhes do filme", e)
        // Fallback details built from the stream itself when the request fails
        val fallbackInfo = XtreamVodInfo(
            name = movie.name,
            plot = "Filme do catálogo Xtream. Clique em reproduzir para assistir ao conteúdo completo.",
            genre = "Filmes",
            director = "N/A",
            cast = "N/A",
            durationSecs = 0,
            duration = "N/A",
            rating = movie.rating ?: "0.0",
            backdropPath = null
        )
        _selectedMovieDetail.value = MovieDetailState(movie, fallbackInfo)
        _isContentLoading.value = false
    }
}
