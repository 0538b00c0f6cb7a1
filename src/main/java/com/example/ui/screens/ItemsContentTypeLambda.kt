/*
 * Turns a per-item content-type function into a lookup by position in a fixed list.
 */
package com.example.ui.screens

private class ItemsContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
