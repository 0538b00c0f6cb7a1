/*
 * Converts a JSON object to XtreamServerInfo and back, using one nullable String adapter for all
 * three members. A missing or null member becomes null and unknown members are skipped, so no
 * object fails for lack of a field. A key that appears twice keeps its last value.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class XtreamServerInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<XtreamServerInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "port", "server_version")

  /**
   * The "url" argument only labels the lookup; the same instance also reads and writes port and
   * serverVersion.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  /**
   * 38 = 21 for the prefix + 16 for the type name + 1 for the parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("XtreamServerInfo").append(')') }

  override fun fromJson(reader: JsonReader): XtreamServerInfo {
    var url: String? = null
    var port: String? = null
    var serverVersion: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = nullableStringAdapter.fromJson(reader)
        1 -> port = nullableStringAdapter.fromJson(reader)
        2 -> serverVersion = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return XtreamServerInfo(
        url = url,
        port = port,
        serverVersion = serverVersion
    )
  }

  override fun toJson(writer: JsonWriter, value_: XtreamServerInfo?) {
    // A null value throws instead of being written as JSON null, so callers that may pass null
    // need nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("port")
    nullableStringAdapter.toJson(writer, value_.port)
    writer.name("server_version")
    nullableStringAdapter.toJson(writer, value_.serverVersion)
    writer.endObject()
  }
}
