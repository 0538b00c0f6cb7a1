/*
 * Reads and writes a live-stream JSON object field by field. The options table and the adapters
 * are built once per instance and reused on every call. fromJson collects each known key into a
 * local, then builds the object after endObject. Required fields fail in two ways: an explicit
 * JSON null throws at once, and a key that never appears throws after the whole object is read.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class XtreamLiveStreamJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<XtreamLiveStream>() {
  /**
   * The order of these keys gives the indexes that selectName returns and that the branches in
   * fromJson match, so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("num", "name", "stream_id",
      "stream_icon", "category_id", "epg_channel_id")

  /**
   * The boxed Int type lets this adapter return null for num.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "num")

  /**
   * name and categoryId share this adapter; it can still return null, which fromJson turns into an
   * error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "streamId")

  /**
   * streamIcon and epgChannelId share this adapter and keep null as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "streamIcon")

  /**
   * 38 is the exact length of "GeneratedJsonAdapter(XtreamLiveStream)": 21 + 16 + 1.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("XtreamLiveStream").append(')') }

  @Suppress("LocalVariableName")
  public override fun fromJson(reader: JsonReader): XtreamLiveStream {
    // Each local starts as null, so a key that never appears stays null until the checks when the
    // object is built.
    var num: Int? = null
    var name: String? = null
    var streamId: Int? = null
    var streamIcon: String? = null
    var categoryId: String? = null
    var epgChannelId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> num = nullableIntAdapter.fromJson(reader)
        // An explicit "name": null fails here, before the rest of the object is read.
        1 -> name = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> streamId = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("streamId", "stream_id", reader)
        3 -> streamIcon = nullableStringAdapter.fromJson(reader)
        4 -> categoryId = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("categoryId", "category_id", reader)
        5 -> epgChannelId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well as the name, or the next hasNext and selectName
          // would land on the unknown key's value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missingProperty checks run only after endObject, so they report keys that were absent.
    // Keys that were present but null already threw above.
    return XtreamLiveStream(
        num = num,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        streamId = streamId ?: throw Util.missingProperty("streamId", "stream_id", reader),
        streamIcon = streamIcon,
        categoryId = categoryId ?: throw Util.missingProperty("categoryId", "category_id", reader),
        epgChannelId = epgChannelId,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: XtreamLiveStream?) {
    if (value_ == null) {
      // A null value is refused here rather than written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All six keys are written in this fixed order, with null values passed to the nullable
    // adapters.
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
    writer.name("epg_channel_id")
    nullableStringAdapter.toJson(writer, value_.epgChannelId)
    writer.endObject()
  }
}
