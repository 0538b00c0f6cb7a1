package com.example.ui.screens

/**
 * Devolve a "chave" de cada item a partir da lambda `key`. O LazyColumn usa essa info para
 * preservar estado entre recomposições.
 */
class MessagesItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws. Keys should differ per item.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
