/*
 * Holds one movie and the view model as a no-argument callback that opens that movie's details
 * when invoked.
 */
package com.example.ui.screens

import com.example.data.XtreamVodStream
import com.example.ui.IptvViewModel

private class OpenMovieAction(
    private val viewModel: IptvViewModel,
    private val movie: XtreamVodStream
) : Function0<Unit> {
    override fun invoke() {
        viewModel.openMovieDetails(movie)
    }
}
