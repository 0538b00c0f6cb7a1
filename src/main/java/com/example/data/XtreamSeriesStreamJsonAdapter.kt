/*
 * Converts a JSON series entry to XtreamSeriesStream and back. fromJson reads every member into a
 * nullable local and skips unknown names. Required members are checked in two places: an explicit
 * JSON null for name, series_id or category_id fails at once, and a required member that never
 * appears fails after the object closes. toJson writes all six names in the order of the options
 * list.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class XtreamSeriesStreamJsonAdapter(moshi: Moshi) : JsonAdapter<XtreamSeriesStream>() {
  private val options: JsonReader.Options = JsonReader.Options.of("num", "name", "series_id",
      "cover", "category_id", "rating")

  /**
   * The boxed Int type lets num hold null, whereas seriesId is read through the primitive int
   * adapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "num")

  /**
   * name and categoryId share this adapter, and both callers treat a null result as an error.
   * cover and rating share nullableStringAdapter instead.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "seriesId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cover")

  /**
   * 40 = 21 for the prefix + 18 for the type name + 1 for the parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("XtreamSeriesStream").append(')') }

  override fun fromJson(reader: JsonReader): XtreamSeriesStream {
    var num: Int? = null
    var name: String? = null
    var seriesId: Int? = null
    var cover: String? = null
    var categoryId: String? = null
    var rating: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> num = nullableIntAdapter.fromJson(reader)
        // The error names both the Kotlin property and its JSON key, for example seriesId and
        // series_id.
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> seriesId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seriesId",
            "series_id", reader)
        3 -> cover = nullableStringAdapter.fromJson(reader)
        4 -> categoryId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId",
            "category_id", reader)
        5 -> rating = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"name":"A","series_id":5} gets through the loop but fails here, because
    // categoryId was never set.
    return XtreamSeriesStream(
        num = num,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        seriesId = seriesId ?: throw Util.missingProperty("seriesId", "series_id", reader),
        cover = cover,
        categoryId = categoryId ?: throw Util.missingProperty("categoryId", "category_id", reader),
        rating = rating
    )
  }

  override fun toJson(writer: JsonWriter, value_: XtreamSeriesStream?) {
    // Writing a null stream fails rather than emitting JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("num")
    nullableIntAdapter.toJson(writer, value_.num)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("series_id")
    intAdapter.toJson(writer, value_.seriesId)
    writer.name("cover")
    nullableStringAdapter.toJson(writer, value_.cover)
    writer.name("category_id")
    stringAdapter.toJson(writer, value_.categoryId)
    writer.name("rating")
    nullableStringAdapter.toJson(writer, value_.rating)
    writer.endObject()
  }
}
