/*
 * Zero-argument callback that sends a Favorite's id, name, icon, stored type and category to
 * IptvViewModel.toggleFavorite, as ToggleFavoriteFromFavorite does.
 */
package com.example.ui.screens

import com.example.data.Favorite
import com.example.ui.IptvViewModel

internal class ToggleRecentFavorite(
    private val viewModel: IptvViewModel,
    private val fav: Favorite
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleFavorite(
            fav.streamId,
            fav.name,
            fav.streamIcon,
            fav.type,
            fav.categoryId
        )
    }
}
