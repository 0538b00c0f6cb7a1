package com.example.data

import androidx.room.Entity

/**
 * One favourite of one profile. For series, streamId holds the seriesId, so type is part of the
 * key.
 */
@Entity(tableName = "favorites", primaryKeys = ["profileId", "streamId", "type"])
data class Favorite(
    val profileId: Int,
    val streamId: Int,
    val name: String,
    val streamIcon: String?,
    val type: String,
    val categoryId: String
)
