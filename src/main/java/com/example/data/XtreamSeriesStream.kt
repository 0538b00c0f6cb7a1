/*
 * Holds one series entry from a listing. The name, series_id and category_id members must be
 * present, while num, cover and rating may be absent or null.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamSeriesStream(
    @Json(name = "num") val num: Int?,
    @Json(name = "name") val name: String,
    @Json(name = "series_id") val seriesId: Int,
    @Json(name = "cover") val cover: String?,
    @Json(name = "category_id") val categoryId: String,
    @Json(name = "rating") val rating: String?
)
