/*
 * Reads and writes XtreamVodMovieData as a JSON object with stream_id, name and
 * container_extension, all optional. fromJson collects each recognised key into a local, skips
 * unknown keys and builds the object after the closing brace. toJson always writes all three keys
 * in a fixed order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class XtreamVodMovieDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<XtreamVodMovieData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("stream_id", "name",
      "container_extension")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "streamId")

  /**
   * Both string fields, name and container_extension, share this adapter; the "name" label does
   * not tie it to one property.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * 40 = 21 characters of prefix + 18 of class name + 1 closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("XtreamVodMovieData").append(')')
    }

  /**
   * Example: {"stream_id":5,"extra":[1]} gives streamId 5, with name and containerExtension null;
   * skipValue skips the whole "extra" array.
   */
  override fun fromJson(reader: JsonReader): XtreamVodMovieData {
    var streamId: Int? = null
    var name: String? = null
    var containerExtension: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> streamId = nullableIntAdapter.fromJson(reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> containerExtension = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return XtreamVodMovieData(
        streamId = streamId,
        name = name,
        containerExtension = containerExtension,
    )
  }

  override fun toJson(writer: JsonWriter, value_: XtreamVodMovieData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stream_id")
    nullableIntAdapter.toJson(writer, value_.streamId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("container_extension")
    nullableStringAdapter.toJson(writer, value_.containerExtension)
    writer.endObject()
  }
}
