/*
 * Converts a JSON object with "seasons", "episodes" and "info" members to an
 * XtreamSeriesInfoResponse and back. Each member's value is handled by a child adapter that the
 * Moshi instance supplies once, at construction. fromJson collects the values into locals, skips
 * any other member, and builds the response once the object closes. toJson writes the three names
 * in a fixed order. No member is required.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class XtreamSeriesInfoResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<XtreamSeriesInfoResponse>() {
  /**
   * Each name's position in this list is its branch number in fromJson, so reordering the names
   * means reordering the when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("seasons", "episodes", "info")

  private val nullableListOfXtreamSeasonAdapter: JsonAdapter<List<XtreamSeason>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, XtreamSeason::class.java),
      emptySet(), "seasons")

  /**
   * Episodes come as a JSON object: each member name is a string key mapped to a list of episodes.
   */
  private val nullableMapOfStringListOfXtreamEpisodeAdapter:
      JsonAdapter<Map<String, List<XtreamEpisode>>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(List::class.java, XtreamEpisode::class.java)), emptySet(),
      "episodes")

  private val nullableXtreamSeriesInfoAdapter: JsonAdapter<XtreamSeriesInfo?> =
      moshi.adapter(XtreamSeriesInfo::class.java, emptySet(), "info")

  /**
   * The capacity 46 is the exact length: 21 for the prefix, 24 for the type name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("XtreamSeriesInfoResponse").append(')') }

  override fun fromJson(reader: JsonReader): XtreamSeriesInfoResponse {
    var seasons: List<XtreamSeason>? = null
    var episodes: Map<String, List<XtreamEpisode>>? = null
    var info: XtreamSeriesInfo? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, its variable is overwritten, so the last value wins.
      when (reader.selectName(options)) {
        0 -> seasons = nullableListOfXtreamSeasonAdapter.fromJson(reader)
        1 -> episodes = nullableMapOfStringListOfXtreamEpisodeAdapter.fromJson(reader)
        2 -> info = nullableXtreamSeriesInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value have to be consumed, or the next selectName would land on
          // the leftover value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing member leaves its variable null, so an empty object {} yields a response whose
    // three properties are all null.
    return XtreamSeriesInfoResponse(
        seasons = seasons,
        episodes = episodes,
        info = info
    )
  }

  override fun toJson(writer: JsonWriter, value_: XtreamSeriesInfoResponse?) {
    // A null response is rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("seasons")
    nullableListOfXtreamSeasonAdapter.toJson(writer, value_.seasons)
    writer.name("episodes")
    nullableMapOfStringListOfXtreamEpisodeAdapter.toJson(writer, value_.episodes)
    writer.name("info")
    nullableXtreamSeriesInfoAdapter.toJson(writer, value_.info)
    writer.endObject()
  }
}
