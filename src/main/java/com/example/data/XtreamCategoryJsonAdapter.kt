/*
 * Converts XtreamCategory objects to and from JSON objects keyed category_id, category_name and
 * parent_id. fromJson first collects each field into a local. It then builds the object with the
 * ordinary constructor, or, when parent_id was absent, with a cached reflective defaults
 * constructor driven by a bit mask. toJson writes the three fields back in a fixed order. The two
 * string fields are required and reject JSON null, while parent_id accepts null.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class XtreamCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<XtreamCategory>() {
  /**
   * selectName below returns an index into this list: 0 for category_id, 1 for category_name and 2
   * for parent_id.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category_id", "category_name",
      "parent_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "categoryId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "parentId")

  /**
   * The defaults constructor is looked up once and then cached. Volatile makes the cached
   * reference visible across threads, and concurrent first calls may each perform the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<XtreamCategory>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("XtreamCategory").append(')') }

  public override fun fromJson(reader: JsonReader): XtreamCategory {
    var categoryId: String? = null
    var categoryName: String? = null
    var parentId: Int? = null
    // All bits start set, and each bit stands for a constructor parameter. A cleared bit means
    // that parameter's value came from the JSON; only bit 2, for parentId, is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> categoryId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("categoryId", "category_id", reader)
        1 -> categoryName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("categoryName", "category_name", reader)
        2 -> {
          parentId = nullableIntAdapter.fromJson(reader)
          // This is cleared even when the value is JSON null, so an explicit null is kept rather
          // than replaced by the default. Example: -1 and 4.inv() gives 0xfffffffb.
          mask0 = mask0 and (1 shl 2).inv()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return XtreamCategory(
        categoryId = categoryId ?: throw Util.missingProperty("categoryId", "category_id", reader),
        categoryName = categoryName ?: throw Util.missingProperty("categoryName", "category_name",
            reader),
        parentId = parentId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<XtreamCategory> =
          this.constructorRef ?: XtreamCategory::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          categoryId ?: throw Util.missingProperty("categoryId", "category_id", reader),
          categoryName ?: throw Util.missingProperty("categoryName", "category_name", reader),
          parentId,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: XtreamCategory?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("category_id")
    stringAdapter.toJson(writer, value_.categoryId)
    writer.name("category_name")
    stringAdapter.toJson(writer, value_.categoryName)
    writer.name("parent_id")
    nullableIntAdapter.toJson(writer, value_.parentId)
    writer.endObject()
  }
}
