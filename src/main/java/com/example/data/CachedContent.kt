package com.example.data

data class CachedContent(
    val profileId: Int,
    val dataType: String,
    val jsonData: String,
    val timestamp: Long = System.currentTimeMillis()
)
