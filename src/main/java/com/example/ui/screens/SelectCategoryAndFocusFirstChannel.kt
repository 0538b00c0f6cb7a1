/*
 * Switches the live channel list to a category, scrolls it to the top, then focuses the first
 * channel's row, looked up by its stream id.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import com.example.data.XtreamLiveStream
import com.example.ui.IptvViewModel
import kotlinx.coroutines.delay

internal suspend fun selectCategoryAndFocusFirstChannel(
    viewModel: IptvViewModel,
    categoryId: String,
    channelsLazyListState: LazyListState,
    filteredLive: List<XtreamLiveStream>,
    channelsFocusRequesters: Map<Int, FocusRequester>
) {
    viewModel.selectCategory(categoryId)
    viewModel.lastTvLiveCategoryId = categoryId
    try {
        channelsLazyListState.scrollToItem(0)
    } catch (_: Exception) {}
    delay(120)
    // Nothing is focused when the filtered list is empty or its first stream has no registered
    // focus requester.
    filteredLive.firstOrNull()?.let {
        try {
            channelsFocusRequesters[it.streamId]?.requestFocus()
        } catch (_: Exception) {}
    }
}
