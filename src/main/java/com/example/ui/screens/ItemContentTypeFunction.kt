package com.example.ui.screens

/** Maps a list index to the content type of the item at that index. */
class ItemContentTypeFunction(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * An index outside items throws before contentType is ever called.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
