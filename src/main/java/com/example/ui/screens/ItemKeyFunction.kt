package com.example.ui.screens

/** Maps a list index to the key of the item at that index. */
class ItemKeyFunction(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Throws IndexOutOfBoundsException if index is outside the bounds of items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
