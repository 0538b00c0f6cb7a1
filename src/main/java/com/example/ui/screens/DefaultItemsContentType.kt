/*
 * Provides one shared function object that gives every item a null content type.
 */
package com.example.ui.screens

internal object DefaultItemsContentType : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? = null
}
