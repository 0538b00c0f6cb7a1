/*
 * Zero-argument callback that, when invoked, passes its captured channel to
 * IptvViewModel.playLiveChannel.
 */
package com.example.ui.screens

import com.example.data.XtreamLiveStream
import com.example.ui.IptvViewModel

internal class PlayLiveChannel(
    private val viewModel: IptvViewModel,
    private val channel: XtreamLiveStream
) : () -> Unit {
    override fun invoke() {
        viewModel.playLiveChannel(channel)
    }
}
