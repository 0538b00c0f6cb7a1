/*
 * Maps a list index to a key by applying the given key function to the item at that index.
 */
package com.example.ui.screens

// Resolve a chave do item pelo índice
class EpgChannelDetailsItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>) : (Int) -> Any? {
    /**
     * The index must be within items, otherwise List.get throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
