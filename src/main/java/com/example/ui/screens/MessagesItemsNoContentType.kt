package com.example.ui.screens

/**
 * Tipo de conteúdo padrão: nenhum item recebe categoria (sempre null).
 */
object MessagesItemsNoContentType : (Any?) -> Nothing? {
    /**
     * Every item gets null, so all items share one content type.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
