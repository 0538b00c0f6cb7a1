/*
 * Holds one stream entry read from JSON. Here name, streamId and categoryId are non-null, so the
 * adapter rejects input where they are missing or null.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamVodStream(
    @Json(name = "num")
    val num: Int?,
    @Json(name = "name")
    val name: String,
    @Json(name = "stream_id")
    val streamId: Int,
    @Json(name = "stream_icon")
    val streamIcon: String?,
    @Json(name = "category_id")
    val categoryId: String,
    @Json(name = "rating")
    val rating: String?,
    @Json(name = "container_extension")
    val containerExtension: String?,
)
