/*
 * Converts between a JSON object with optional "info" and "movie_data" members and
 * XtreamVodInfoResponse. Each member's value is handed to a Moshi adapter for its own type.
 * Reading and writing are independent, and the adapter keeps no state between calls.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class XtreamVodInfoResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<XtreamVodInfoResponse>() {
  /**
   * The key order here fixes the indexes selectName returns: 0 for info, 1 for movie_data, and -1
   * for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("info", "movie_data")

  private val nullableXtreamVodInfoAdapter: JsonAdapter<XtreamVodInfo?> =
      moshi.adapter(XtreamVodInfo::class.java, emptySet(), "info")

  private val nullableXtreamVodMovieDataAdapter: JsonAdapter<XtreamVodMovieData?> =
      moshi.adapter(XtreamVodMovieData::class.java, emptySet(), "movieData")

  /**
   * The capacity of 43 is the exact length: 21 characters of prefix, 21 of class name and 1
   * closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("XtreamVodInfoResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): XtreamVodInfoResponse {
    var info: XtreamVodInfo? = null
    var movieData: XtreamVodMovieData? = null

    reader.beginObject()
    // Keys may come in any order. A repeated key overwrites the earlier value, and an absent key
    // leaves its field null.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> info = nullableXtreamVodInfoAdapter.fromJson(reader)
        1 -> movieData = nullableXtreamVodMovieDataAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return XtreamVodInfoResponse(
        info = info,
        movieData = movieData,
    )
  }

  override fun toJson(writer: JsonWriter, value_: XtreamVodInfoResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, even when a value is null; the delegate adapter handles how a
    // null is emitted.
    writer.beginObject()
    writer.name("info")
    nullableXtreamVodInfoAdapter.toJson(writer, value_.info)
    writer.name("movie_data")
    nullableXtreamVodMovieDataAdapter.toJson(writer, value_.movieData)
    writer.endObject()
  }
}
