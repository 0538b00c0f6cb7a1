/*
 * Holds one live channel as Moshi reads it: name, stream id and category id are required, while
 * number, icon and EPG channel id may be null.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamLiveStream(
    @Json(name = "num") val num: Int?,
    @Json(name = "name") val name: String,
    @Json(name = "stream_id") val streamId: Int,
    @Json(name = "stream_icon") val streamIcon: String?,
    @Json(name = "category_id") val categoryId: String,
    @Json(name = "epg_channel_id") val epgChannelId: String?
)
