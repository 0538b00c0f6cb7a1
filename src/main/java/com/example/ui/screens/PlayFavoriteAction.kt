/*
 * Builds a click action that finds a favourite by id in the loaded list for its type, then plays
 * it or opens its details.
 */
package com.example.ui.screens

import com.example.data.Favorite
import com.example.data.XtreamLiveStream
import com.example.data.XtreamSeriesStream
import com.example.data.XtreamVodStream
import com.example.ui.IptvViewModel

fun PlayFavoriteAction(
    fav: Favorite,
    liveStreams: List<XtreamLiveStream>,
    viewModel: IptvViewModel,
    vodStreams: List<XtreamVodStream>,
    seriesStreams: List<XtreamSeriesStream>
): () -> Unit {
    return {
        // Any other type, or an id missing from the list, makes the action do nothing.
        if (fav.type == "live") {
            liveStreams.find { it.streamId == fav.streamId }?.let {
                viewModel.playLiveChannel(it)
            }
        } else if (fav.type == "movie") {
            vodStreams.find { it.streamId == fav.streamId }?.let {
                viewModel.openMovieDetails(it)
            }
        } else if (fav.type == "series") {
            // For series, the favourite's streamId holds the series id and is matched against
            // seriesId.
            seriesStreams.find { it.seriesId == fav.streamId }?.let {
                viewModel.openSeriesDetails(it)
            }
        }
    }
}
