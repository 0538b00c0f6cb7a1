/*
 * Zero-argument callback that, when invoked, passes its captured channel to
 * IptvViewModel.playSportsChannel.
 */
package com.example.ui.screens

import com.example.data.XtreamLiveStream
import com.example.ui.IptvViewModel

internal class PlaySportsChannel(
    private val viewModel: IptvViewModel,
    private val channel: XtreamLiveStream
) : () -> Unit {
    override fun invoke() {
        viewModel.playSportsChannel(channel)
    }
}
