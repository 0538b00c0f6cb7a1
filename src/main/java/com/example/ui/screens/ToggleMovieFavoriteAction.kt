/*
 * A callback bound to one movie that passes its id, name, icon and category, tagged "movie", to
 * toggleFavorite.
 */
package com.example.ui.screens

import com.example.data.XtreamVodStream
import com.example.ui.IptvViewModel

private class ToggleMovieFavoriteAction(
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
