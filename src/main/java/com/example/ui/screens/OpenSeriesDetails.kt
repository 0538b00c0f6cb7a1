/*
 * Zero-argument callback that, when invoked, hands its captured series to
 * IptvViewModel.openSeriesDetails.
 */
package com.example.ui.screens

import com.example.data.XtreamSeriesStream
import com.example.ui.IptvViewModel

internal class OpenSeriesDetails(
    private val viewModel: IptvViewModel,
    private val series: XtreamSeriesStream
) : () -> Unit {
    override fun invoke() {
        viewModel.openSeriesDetails(series)
    }
}
