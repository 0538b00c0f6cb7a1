/*
 * Room entity that caches one JSON string per profileId and dataType pair, stamped at
 * construction.
 */
package com.example.data

import androidx.room.Entity

@Entity(tableName = "cached_content", primaryKeys = ["profileId", "dataType"])
data class CachedContent(
    val profileId: Int,
    val dataType: String,
    val jsonData: String,
    val timestamp: Long = System.currentTimeMillis()
)
