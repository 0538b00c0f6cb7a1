/*
 * Zero-argument callback with the same behaviour as OpenFavorite. It rebuilds a stream object from
 * a Favorite's name, id, icon and category and dispatches it to openSeriesDetails, playLiveChannel
 * or openMovieDetails. The choice depends on fav.type, and an unmatched type string is silently
 * ignored.
 */
package com.example.ui.screens

import com.example.data.Favorite
import com.example.data.XtreamLiveStream
import com.example.data.XtreamSeriesStream
import com.example.data.XtreamVodStream
import com.example.ui.IptvViewModel

internal class OpenRecentFavorite(
    private val fav: Favorite,
    private val viewModel: IptvViewModel
) : () -> Unit {
    override fun invoke() {
        // Rebuilds a stream from the saved favorite and opens it according to its type
        when (fav.type) {
            "series" -> {
                // The fields a Favorite lacks go in as null, namely the first and sixth arguments
                // in every branch.
                val s = XtreamSeriesStream(
                    null,
                    fav.name,
                    fav.streamId,
                    fav.streamIcon,
                    fav.categoryId,
                    null
                )
                viewModel.openSeriesDetails(s)
            }
            "live" -> {
                val ch = XtreamLiveStream(
                    null,
                    fav.name,
                    fav.streamId,
                    fav.streamIcon,
                    fav.categoryId,
                    null
                )
                viewModel.playLiveChannel(ch)
            }
            "movie" -> {
                // The seventh XtreamVodStream argument is fixed to "mp4" regardless of the
                // favorite.
                val mv = XtreamVodStream(
                    null,
                    fav.name,
                    fav.streamId,
                    fav.streamIcon,
                    fav.categoryId,
                    null,
                    "mp4"
                )
                viewModel.openMovieDetails(mv)
            }
        }
    }
}
