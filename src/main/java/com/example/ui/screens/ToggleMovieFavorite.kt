/*
 * Zero-argument callback that passes the movie's id, name, icon and category to
 * IptvViewModel.toggleFavorite with the fixed type "movie", the label OpenFavorite matches.
 */
package com.example.ui.screens

import com.example.data.XtreamVodStream
import com.example.ui.IptvViewModel

internal class ToggleMovieFavorite(
    private val viewModel: IptvViewModel,
    private val movie: XtreamVodStream
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleFavorite(
            movie.streamId,
            movie.name,
            movie.streamIcon,
            "movie",
            movie.categoryId
        )
    }
}
