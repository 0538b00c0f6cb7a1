/*
 * Maps a seven-key JSON object to XtreamVodStream and back. fromJson gathers values into nullable
 * locals while it walks the object. It enforces the three non-null properties only after
 * endObject, so a missing key fails late, while an explicit null fails at once. toJson writes all
 * seven keys in a fixed order through four delegate adapters, two of which are shared between
 * properties.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class XtreamVodStreamJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<XtreamVodStream>() {
  private val options: JsonReader.Options = JsonReader.Options.of("num", "name", "stream_id",
      "stream_icon", "category_id", "rating", "container_extension")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "num")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Int::class.java is the primitive int, so this adapter's type is non-null; num uses
   * javaObjectType above so that it accepts null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "streamId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "streamIcon")

  /**
   * 37 = 21-character prefix + 15-character class name + 1 parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("XtreamVodStream").append(')')
    }

  override fun fromJson(reader: JsonReader): XtreamVodStream {
    var num: Int? = null
    var name: String? = null
    var streamId: Int? = null
    var streamIcon: String? = null
    var categoryId: String? = null
    var rating: String? = null
    var containerExtension: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> num = nullableIntAdapter.fromJson(reader)
        // A name that is present but null throws unexpectedNull right here, naming both the Kotlin
        // property and the JSON key.
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> streamId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId",
            "stream_id", reader)
        3 -> streamIcon = nullableStringAdapter.fromJson(reader)
        4 -> categoryId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId",
            "category_id", reader)
        5 -> rating = nullableStringAdapter.fromJson(reader)
        6 -> containerExtension = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"name":"A","stream_id":7} passes the loop but throws missingProperty for
    // categoryId here. Adding "category_id":"3" yields an object with num, streamIcon, rating and
    // containerExtension all null.
    return XtreamVodStream(
        num = num,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        streamId = streamId ?: throw Util.missingProperty("streamId", "stream_id", reader),
        streamIcon = streamIcon,
        categoryId = categoryId ?: throw Util.missingProperty("categoryId", "category_id", reader),
        rating = rating,
        containerExtension = containerExtension,
    )
  }

  override fun toJson(writer: JsonWriter, value_: XtreamVodStream?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("num")
    nullableIntAdapter.toJson(writer, value_.num)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("stream_id")
    intAdapter.toJson(writer, value_.streamId)
    writer.name("stream_icon")
    nullableStringAdapter.toJson(writer, value_.streamIcon)
    writer.name("category_id")
    stringAdapter.toJson(writer, value_.categoryId)
    writer.name("rating")
    nullableStringAdapter.toJson(writer, value_.rating)
    writer.name("container_extension")
    nullableStringAdapter.toJson(writer, value_.containerExtension)
    writer.endObject()
  }
}
