package com.example.data

import androidx.room.Entity

/**
 * Where playback of a stream stopped, in milliseconds. episodeId is "" for a movie.
 */
@Entity(tableName = "playback_progress", primaryKeys = ["profileId", "streamId", "episodeId"])
data class PlaybackProgress(
    val profileId: Int,
    val streamId: Int,
    val episodeId: String,
    val title: String,
    val subtitle: String?,
    val streamIcon: String?,
    val position: Long,
    val duration: Long,
    val lastPlayed: Long
)
