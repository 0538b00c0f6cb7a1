/*
 * Value holder for update details; data-class equality compares all five fields.
 */
package com.example.data

data class AppUpdate(
    val novaVersaoCode: Int,
    val novaVersaoNome: String,
    val descricao: String,
    val urlDownload: String,
    val critica: Boolean
)
