/*
 * Zero-argument callback identical to ToggleMovieFavorite: it sends the movie's fields to
 * IptvViewModel.toggleFavorite with the fixed type "movie".
 */
package com.example.ui.screens

import com.example.data.XtreamVodStream
import com.example.ui.IptvViewModel

internal class ToggleMovieFavoriteFromGrid(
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
