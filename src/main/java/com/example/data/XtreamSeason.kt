/*
 * Describes one season with every field optional. safeSeasonNumber turns a missing or null
 * season_number into 1, while the stored seasonNumber stays null.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamSeason(
    @Json(name = "air_date") val airDate: String?,
    @Json(name = "episode_count") val episodeCount: Int?,
    @Json(name = "name") val name: String?,
    @Json(name = "season_number") val seasonNumber: Int?
) {
    /** Season 1 when the panel sends no number. */
    val safeSeasonNumber: Int get() = seasonNumber ?: 1
}
