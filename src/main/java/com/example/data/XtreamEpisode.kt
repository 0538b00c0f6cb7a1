/*
 * Holds one series episode parsed from JSON; every field is nullable with no defaults, and season
 * and episode number are integers.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamEpisode(
    @Json(name = "id") val id: String?,
    @Json(name = "title") val title: String?,
    @Json(name = "container_extension") val containerExtension: String?,
    @Json(name = "season") val season: Int?,
    @Json(name = "episode_num") val episodeNum: Int?
)
