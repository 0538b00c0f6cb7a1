/*
 * Holds one programme guide entry as read from JSON; every field is nullable, and times arrive as
 * strings rather than numbers.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only endTimestamp declares a default, which is null.
 */
@JsonClass(generateAdapter = true)
data class XtreamEpgListing(
    @Json(name = "id") val id: String?,
    @Json(name = "epg_id") val epgId: String?,
    @Json(name = "title") val title: String?,
    @Json(name = "start") val start: String?,
    @Json(name = "end") val end: String?,
    @Json(name = "description") val description: String?,
    @Json(name = "channel_id") val channelId: String?,
    @Json(name = "start_timestamp") val startTimestamp: String?,
    @Json(name = "end_timestamp") val endTimestamp: String? = null,
)
