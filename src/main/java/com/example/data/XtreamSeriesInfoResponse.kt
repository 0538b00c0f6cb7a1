/*
 * Holds the series reply: a season list, episode lists keyed by string, and series info. Each may
 * be null.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamSeriesInfoResponse(
    @Json(name = "seasons") val seasons: List<XtreamSeason>?,
    @Json(name = "episodes") val episodes: Map<String, List<XtreamEpisode>>?,
    @Json(name = "info") val info: XtreamSeriesInfo?
)
