/*
 * Zero-argument callback that passes the channel's id, name, icon and category to
 * IptvViewModel.toggleFavorite with the fixed type "live", the label OpenFavorite matches.
 */
package com.example.ui.screens

import com.example.data.XtreamLiveStream
import com.example.ui.IptvViewModel

internal class ToggleLiveFavorite(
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
