/*
 * Holds movie details read from JSON; every property is nullable, so any key may be missing.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamVodMovieData(
    @Json(name = "stream_id")
    val streamId: Int?,
    @Json(name = "name")
    val name: String?,
    @Json(name = "container_extension")
    val containerExtension: String?,
)
