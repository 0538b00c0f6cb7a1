/*
 * Same shape as the other open action: a no-argument callback holding one movie and passing it to
 * openMovieDetails on each call.
 */
package com.example.ui.screens

import com.example.data.XtreamVodStream
import com.example.ui.IptvViewModel

private class OpenMovieAction2(
    private val viewModel: IptvViewModel,
    private val movie: XtreamVodStream
) : Function0<Unit> {
    override fun invoke() {
        viewModel.openMovieDetails(movie)
    }
}
