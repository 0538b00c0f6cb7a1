/*
 * Zero-argument callback identical to ToggleLiveFavorite: it sends the channel's fields to
 * IptvViewModel.toggleFavorite with the fixed type "live".
 */
package com.example.ui.screens

import com.example.data.XtreamLiveStream
import com.example.ui.IptvViewModel

internal class ToggleLiveFavoriteFromSports(
    private val viewModel: IptvViewModel,
    private val channel: XtreamLiveStream
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleFavorite(
            channel.streamId,
            channel.name,
            channel.streamIcon,
            "live",
            channel.categoryId
        )
    }
}
