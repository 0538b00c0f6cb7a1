/*
 * Maps a list index to a content type by applying the given function to the item at that index.
 */
package com.example.ui.screens

// Resolve o tipo de conteúdo do item pelo índice
class EpgChannelDetailsItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>) : (Int) -> Any? {
    /**
     * The index must be within items, otherwise List.get throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
