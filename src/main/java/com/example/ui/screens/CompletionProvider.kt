/*
 * Wraps a completion value in a lambda that always returns it.
 */
package com.example.ui.screens

fun CompletionProvider(completion: Float): () -> Float {
    return { completion }
}
