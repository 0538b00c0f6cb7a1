/*
 * Stores a callback and one item as a no-argument function that hands the item to the callback.
 */
package com.example.ui.screens

import com.example.data.XtreamVodStream

internal class SelectSuggestionAction2(
    private val onSelectSuggestion: (XtreamVodStream) -> Unit,
    private val item: XtreamVodStream
) : () -> Unit {
    override fun invoke() {
        onSelectSuggestion(item)
    }
}
