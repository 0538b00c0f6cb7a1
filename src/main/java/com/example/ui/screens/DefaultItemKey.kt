package com.example.ui.screens

/** No-op item provider: resolves to null for every item. */
object DefaultItemKey : Function1<Any?, Any?> {
    /**
     * The argument is ignored, and a null input also yields null.
     */
    override fun invoke(p1: Any?): Any? = null
}
