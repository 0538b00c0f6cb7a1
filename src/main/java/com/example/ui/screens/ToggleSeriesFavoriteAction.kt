/*
 * A callback bound to one series that passes seriesId, name, cover and category, tagged "series",
 * to toggleFavorite, using the series' own id field.
 */
package com.example.ui.screens

import com.example.data.XtreamSeriesStream
import com.example.ui.IptvViewModel

private class ToggleSeriesFavoriteAction(
    private val viewModel: IptvViewModel,
    private val series: XtreamSeriesStream
) : Function0<Unit> {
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
