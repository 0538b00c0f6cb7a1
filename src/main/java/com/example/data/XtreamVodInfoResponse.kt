/*
 * Pairs the info and movie_data objects of one response; either may be null.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamVodInfoResponse(
    @Json(name = "info") val info: XtreamVodInfo?,
    @Json(name = "movie_data") val movieData: XtreamVodMovieData?
)
