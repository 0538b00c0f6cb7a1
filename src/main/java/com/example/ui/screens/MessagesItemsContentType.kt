package com.example.ui.screens

/**
 * Devolve o tipo de conteúdo de cada item a partir da lambda `contentType`.
 */
class MessagesItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws. Items with equal types share compositions.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
