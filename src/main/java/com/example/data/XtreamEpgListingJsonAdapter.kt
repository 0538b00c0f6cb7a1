/*
 * Reads and writes XtreamEpgListing as a JSON object with nine string fields, all optional and
 * nullable. fromJson stores each recognised field in a local, leaving absent ones null, and then
 * builds the object. Which constructor it uses depends on whether end_timestamp appeared, which is
 * tracked by one bit in a mask. toJson writes all nine names back in a fixed order through the
 * same string adapter.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class XtreamEpgListingJsonAdapter(moshi: Moshi) : JsonAdapter<XtreamEpgListing>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "epg_id", "title", "start",
      "end", "description", "channel_id", "start_timestamp", "end_timestamp")

  /**
   * One nullable-string adapter serves all nine fields, so any of them accepts a JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * Holds the defaults constructor, looked up on the first object that lacks end_timestamp and
   * reused afterwards.
   */
  @Volatile
  private var constructorRef: Constructor<XtreamEpgListing>? = null

  /**
   * Capacity 38 is the exact length of GeneratedJsonAdapter(XtreamEpgListing): 21 + 16 + 1.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("XtreamEpgListing").append(')') }

  public override fun fromJson(reader: JsonReader): XtreamEpgListing {
    var id: String? = null
    var epgId: String? = null
    var title: String? = null
    var start: String? = null
    var end: String? = null
    var description: String? = null
    var channelId: String? = null
    var startTimestamp: String? = null
    var endTimestamp: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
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
          epgId = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          title = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          start = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          end = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          description = nullableStringAdapter.fromJson(reader)
        }
        6 -> {
          channelId = nullableStringAdapter.fromJson(reader)
        }
        7 -> {
          startTimestamp = nullableStringAdapter.fromJson(reader)
        }
        8 -> {
          endTimestamp = nullableStringAdapter.fromJson(reader)
          // Bit 8 matches endTimestamp's parameter position, and clearing it records that the key
          // was present, even with a null value. Example: -1 and 256.inv() gives 0xfffffeff, the
          // value tested after the loop.
          mask0 = mask0 and (1 shl 8).inv()
        }
      }
    }
    reader.endObject()
    // This branch runs only when end_timestamp appeared. Otherwise bit 8 stays set and the
    // defaults constructor supplies endTimestamp's default of null, so both paths give null for a
    // missing key.
    if (mask0 == 0xfffffeff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return XtreamEpgListing(
        id = id,
        epgId = epgId,
        title = title,
        start = start,
        end = end,
        description = description,
        channelId = channelId,
        startTimestamp = startTimestamp,
        endTimestamp = endTimestamp
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<XtreamEpgListing> =
          this.constructorRef ?: XtreamEpgListing::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      // The mask and a null marker follow the nine values, matching the parameter list looked up
      // above.
      return localConstructor.newInstance(
          id,
          epgId,
          title,
          start,
          end,
          description,
          channelId,
          startTimestamp,
          endTimestamp,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: XtreamEpgListing?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("epg_id")
    nullableStringAdapter.toJson(writer, value_.epgId)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("start")
    nullableStringAdapter.toJson(writer, value_.start)
    writer.name("end")
    nullableStringAdapter.toJson(writer, value_.end)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("channel_id")
    nullableStringAdapter.toJson(writer, value_.channelId)
    writer.name("start_timestamp")
    nullableStringAdapter.toJson(writer, value_.startTimestamp)
    writer.name("end_timestamp")
    nullableStringAdapter.toJson(writer, value_.endTimestamp)
    writer.endObject()
  }
}
