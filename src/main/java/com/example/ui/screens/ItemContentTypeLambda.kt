/*
 * Maps a list index to the content type of items[index]; indexes outside the list throw.
 */
package com.example.ui.screens

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : Lambda<Any?>(1), Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
