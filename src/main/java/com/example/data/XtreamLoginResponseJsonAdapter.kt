/*
 * Reads and writes a login reply with two nested objects. Each nested object is handed to the
 * adapter Moshi provides for its type. Neither key is required, so an empty object yields a
 * response with both fields null, and unknown keys are skipped.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class XtreamLoginResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<XtreamLoginResponse>() {
  /**
   * Index 0 is user_info and index 1 is server_info, matching the branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_info", "server_info")

  private val nullableXtreamUserInfoAdapter: JsonAdapter<XtreamUserInfo?> =
      moshi.adapter(XtreamUserInfo::class.java, emptySet(), "userInfo")

  private val nullableXtreamServerInfoAdapter: JsonAdapter<XtreamServerInfo?> =
      moshi.adapter(XtreamServerInfo::class.java, emptySet(), "serverInfo")

  /**
   * 41 is the length of "GeneratedJsonAdapter(XtreamLoginResponse)": 21 + 19 + 1.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("XtreamLoginResponse").append(')') }

  @Suppress("LocalVariableName")
  public override fun fromJson(reader: JsonReader): XtreamLoginResponse {
    var userInfo: XtreamUserInfo? = null
    var serverInfo: XtreamServerInfo? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A JSON null for either key leaves that field null and does not throw.
      when (reader.selectName(options)) {
        0 -> userInfo = nullableXtreamUserInfoAdapter.fromJson(reader)
        1 -> serverInfo = nullableXtreamServerInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No missing-key checks are made here, so a reply lacking both blocks still builds.
    return XtreamLoginResponse(
        userInfo = userInfo,
        serverInfo = serverInfo,
    )
  }

  /**
   * Both keys are always written, even when their values are null.
   */
  public override fun toJson(writer: JsonWriter, value_: XtreamLoginResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_info")
    nullableXtreamUserInfoAdapter.toJson(writer, value_.userInfo)
    writer.name("server_info")
    nullableXtreamServerInfoAdapter.toJson(writer, value_.serverInfo)
    writer.endObject()
  }
}
