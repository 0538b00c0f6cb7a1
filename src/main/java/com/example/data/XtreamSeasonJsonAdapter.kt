/*
 * Reads and writes a season object in which every field is nullable. For that reason fromJson has
 * no null or missing-key checks, and an empty object gives a season with all fields null. Two
 * shared adapters cover all four fields: one for strings and one for boxed ints.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class XtreamSeasonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<XtreamSeason>() {
  /**
   * Indexes 0 to 3 follow this key order and must match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("air_date", "episode_count",
      "name", "season_number")

  /**
   * airDate and name both use this adapter.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "airDate")

  /**
   * episodeCount and seasonNumber both use this boxed-Int adapter, so a JSON null stays null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "episodeCount")

  /**
   * 34 is the length of "GeneratedJsonAdapter(XtreamSeason)": 21 + 12 + 1.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("XtreamSeason").append(')') }

  @Suppress("LocalVariableName")
  public override fun fromJson(reader: JsonReader): XtreamSeason {
    var airDate: String? = null
    var episodeCount: Int? = null
    var name: String? = null
    var seasonNumber: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice keeps its last value.
      when (reader.selectName(options)) {
        0 -> airDate = nullableStringAdapter.fromJson(reader)
        1 -> episodeCount = nullableIntAdapter.fromJson(reader)
        2 -> name = nullableStringAdapter.fromJson(reader)
        3 -> seasonNumber = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If season_number was absent, seasonNumber is null here and safeSeasonNumber reads 1.
    return XtreamSeason(
        airDate = airDate,
        episodeCount = episodeCount,
        name = name,
        seasonNumber = seasonNumber,
    )
  }

  /**
   * The stored seasonNumber is written, not safeSeasonNumber, so a null number round-trips as null
   * rather than 1.
   */
  public override fun toJson(writer: JsonWriter, value_: XtreamSeason?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("air_date")
    nullableStringAdapter.toJson(writer, value_.airDate)
    writer.name("episode_count")
    nullableIntAdapter.toJson(writer, value_.episodeCount)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("season_number")
    nullableIntAdapter.toJson(writer, value_.seasonNumber)
    writer.endObject()
  }
}
