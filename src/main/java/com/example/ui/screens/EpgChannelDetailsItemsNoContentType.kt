/*
 * A content-type function that ignores its argument and returns null for every item.
 */
package com.example.ui.screens

// Tipo de conteúdo padrão dos itens: sempre nulo
object EpgChannelDetailsItemsNoContentType : (Any?) -> Nothing? {
    /**
     * Always returns null, so every item shares one content type.
     */
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
