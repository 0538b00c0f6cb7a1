/*
 * Zero-argument callback that hands its captured movie to IptvViewModel.openMovieDetails, exactly
 * as OpenMovieFromGrid does.
 */
package com.example.ui.screens

import com.example.data.XtreamVodStream
import com.example.ui.IptvViewModel

internal class OpenMovieFromShelf(
    private val viewModel: IptvViewModel,
    private val movie: XtreamVodStream
) : () -> Unit {
    override fun invoke() {
        viewModel.openMovieDetails(movie)
    }
}
