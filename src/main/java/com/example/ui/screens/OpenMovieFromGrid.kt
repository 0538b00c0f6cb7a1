/*
 * Zero-argument callback that hands its captured movie to IptvViewModel.openMovieDetails when
 * invoked.
 */
package com.example.ui.screens

import com.example.data.XtreamVodStream
import com.example.ui.IptvViewModel

internal class OpenMovieFromGrid(
    private val viewModel: IptvViewModel,
    private val movie: XtreamVodStream
) : () -> Unit {
    override fun invoke() {
        viewModel.openMovieDetails(movie)
    }
}
