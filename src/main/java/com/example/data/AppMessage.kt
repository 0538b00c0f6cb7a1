/*
 * Value holder for a message; equality and copy() cover all four string fields.
 */
package com.example.data

data class AppMessage(
    val id: String,
    val titulo: String,
    val conteudo: String,
    val dataEnvio: String
)
