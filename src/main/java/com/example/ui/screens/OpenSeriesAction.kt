/*
 * A no-argument callback bound to one series; each call asks the view model to open that series'
 * details.
 */
package com.example.ui.screens

import com.example.data.XtreamSeriesStream
import com.example.ui.IptvViewModel

private class OpenSeriesAction(
    private val viewModel: IptvViewModel,
    private val series: XtreamSeriesStream
) : Function0<Unit> {
    override fun invoke() {
        viewModel.openSeriesDetails(series)
    }
}
