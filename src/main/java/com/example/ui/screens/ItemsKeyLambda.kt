/*
 * Turns a per-item key function into a lookup by position in a fixed list; a position outside the
 * list throws.
 */
package com.example.ui.screens

private class ItemsKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
