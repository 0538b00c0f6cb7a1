/*
 * Returns a deferred action that plays one live channel through the view model.
 */
package com.example.ui.screens

import com.example.data.XtreamLiveStream
import com.example.ui.IptvViewModel

fun PlayChannelAction(
    viewModel: IptvViewModel,
    channel: XtreamLiveStream
): () -> Unit {
    return {
        viewModel.playLiveChannel(channel)
    }
}
