/*
 * Reads and writes XtreamUserInfo by its JSON names. fromJson walks the object once, matches each
 * name against options and reads the value through one nullable string adapter. toJson writes the
 * five fields back under the same names.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class XtreamUserInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<XtreamUserInfo>() {
  /**
   * Indexes 0 to 4 in fromJson follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("username", "password", "auth",
      "status", "exp_date")

  /**
   * One nullable string adapter serves all five fields. Moshi's nextString also accepts a JSON
   * number and returns its text, so "auth": 1 and "auth": "1" both read as "1".
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "username")

  /**
   * 36 is the exact length: 21 + 14 + 1 characters.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("XtreamUserInfo").append(')') }

  public override fun fromJson(reader: JsonReader): XtreamUserInfo {
    // Nothing is required, so a body such as {"auth":0} parses with the other fields null.
    var username: String? = null
    var password: String? = null
    var auth: String? = null
    var status: String? = null
    var expDate: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the field's index, or -1 for any other name. If a name repeats, the last
      // value wins, and a JSON null leaves the field null.
      when (reader.selectName(options)) {
        0 -> username = nullableStringAdapter.fromJson(reader)
        1 -> password = nullableStringAdapter.fromJson(reader)
        2 -> auth = nullableStringAdapter.fromJson(reader)
        3 -> status = nullableStringAdapter.fromJson(reader)
        4 -> expDate = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return XtreamUserInfo(
        username = username,
        password = password,
        auth = auth,
        status = status,
        expDate = expDate
    )
  }

  public override fun toJson(writer: JsonWriter, value_: XtreamUserInfo?) {
    if (value_ == null) {
      // The parameter is nullable because JsonAdapter declares it so; null is rejected rather than
      // written.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All five names are written in declaration order. With Moshi's default serializeNulls off, a
    // null value drops its name too, so a user info with only auth set writes {"auth":"1"}.
    writer.beginObject()
    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)
    writer.name("password")
    nullableStringAdapter.toJson(writer, value_.password)
    writer.name("auth")
    nullableStringAdapter.toJson(writer, value_.auth)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("exp_date")
    nullableStringAdapter.toJson(writer, value_.expDate)
    writer.endObject()
  }
}
