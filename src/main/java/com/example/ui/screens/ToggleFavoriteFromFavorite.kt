/*
 * Zero-argument callback that sends a stored Favorite's id, name, icon, own type string and
 * category back to IptvViewModel.toggleFavorite.
 */
package com.example.ui.screens

import com.example.data.Favorite
import com.example.ui.IptvViewModel

internal class ToggleFavoriteFromFavorite(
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
