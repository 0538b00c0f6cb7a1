/*
 * Describes one playback: URL and title, optional stream or series identifiers, and a start
 * position defaulting to zero.
 */
package com.example.ui

data class PlaybackState(
    val videoUrl: String,
    val title: String,
    val subtitle: String? = null,
    val isLive: Boolean = false,
    val streamId: Int? = null,
    val contentType: ContentType? = null,
    val episodeId: String? = null,      // For series
    val seriesId: Int? = null,          // For series
    val startPosition: Long = 0L
)
