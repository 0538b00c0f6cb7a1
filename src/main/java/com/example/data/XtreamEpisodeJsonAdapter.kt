/*
 * Reads and writes XtreamEpisode as a JSON object with five nullable fields: three strings and two
 * integers. No parameter has a default, so fromJson needs no mask or reflection. Absent keys
 * simply stay null and the constructor is called directly. toJson writes all five names back in a
 * fixed order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class XtreamEpisodeJsonAdapter(moshi: Moshi) : JsonAdapter<XtreamEpisode>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
      "container_extension", "season", "episode_num")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "season")

  /**
   * Capacity 35 equals the length of GeneratedJsonAdapter(XtreamEpisode): 21 + 13 + 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("XtreamEpisode").append(')') }

  public override fun fromJson(reader: JsonReader): XtreamEpisode {
    var id: String? = null
    var title: String? = null
    var containerExtension: String? = null
    var season: Int? = null
    var episodeNum: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again, and its later value overwrites the earlier one.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          containerExtension = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          // JSON null is accepted here and leaves season null, the same result as a missing key.
          season = nullableIntAdapter.fromJson(reader)
        }
        4 -> {
          episodeNum = nullableIntAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    return XtreamEpisode(
        id = id,
        title = title,
        containerExtension = containerExtension,
        season = season,
        episodeNum = episodeNum
    )
  }

  public override fun toJson(writer: JsonWriter, value_: XtreamEpisode?) {
    // A top-level null is refused here, while null fields inside a non-null value are passed on to
    // their adapters.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("container_extension")
    nullableStringAdapter.toJson(writer, value_.containerExtension)
    writer.name("season")
    nullableIntAdapter.toJson(writer, value_.season)
    writer.name("episode_num")
    nullableIntAdapter.toJson(writer, value_.episodeNum)
    writer.endObject()
  }
}
