/*
 * Zero-argument callback that passes seriesId and cover where the other toggles pass streamId and
 * streamIcon, with the fixed type "series", to IptvViewModel.toggleFavorite.
 */
package com.example.ui.screens

import com.example.data.XtreamSeriesStream
import com.example.ui.IptvViewModel

internal class ToggleSeriesFavorite(
    private val viewModel: IptvViewModel,
    private val series: XtreamSeriesStream
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleFavorite(
            series.seriesId,
            series.name,
            series.cover,
            "series",
            series.categoryId
        )
    }
}
