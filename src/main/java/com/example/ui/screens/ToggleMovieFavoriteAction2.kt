/*
 * A no-argument callback that sends this movie's id, name, icon and category, with the "movie"
 * tag, to the view model's toggleFavorite.
 */
package com.example.ui.screens

import com.example.data.XtreamVodStream
import com.example.ui.IptvViewModel

private class ToggleMovieFavoriteAction2(
    private val viewModel: IptvViewModel,
    private val movie: XtreamVodStream
) : Function0<Unit> {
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
