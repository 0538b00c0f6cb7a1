/*
 * Parses XtreamSeriesInfo from JSON and writes it back using Moshi readers and writers. fromJson
 * matches each key against a fixed option table and parses its value with one shared Any adapter.
 * It records in a bitmask which of the thirteen keys appeared. If all of them appeared, it calls
 * the normal constructor. Otherwise it calls a cached, reflectively found default-argument
 * constructor and passes the mask along. toJson writes every property back under its JSON name, in
 * the same order as the option table.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class XtreamSeriesInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<XtreamSeriesInfo>() {

    /**
     * The order here defines the index that selectName returns. Each index must match its branch
     * and bit in fromJson, so reordering these names without updating the branches would assign
     * values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "cover",
        "plot",
        "description",
        "genre",
        "director",
        "releaseDate",
        "releasedate",
        "year",
        "rating",
        "backdrop_path",
        "cast",
        "actors"
    )

    /**
     * A single Any adapter serves all thirteen fields. It yields strings, Doubles, Booleans,
     * lists, maps or null, depending on the JSON value.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(
        Any::class.java,
        emptySet(),
        "name"
    )

    /**
     * Caches the reflective lookup across calls. Volatile makes a stored constructor visible to
     * other threads, and two threads racing on the first use may both perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<XtreamSeriesInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(XtreamSeriesInfo)"

    override fun fromJson(reader: JsonReader): XtreamSeriesInfo {
        var name: Any? = null
        var cover: Any? = null
        var plot: Any? = null
        var description: Any? = null
        var genre: Any? = null
        var director: Any? = null
        var releaseDate: Any? = null
        var releasedate: Any? = null
        var year: Any? = null
        var rating: Any? = null
        var backdropPath: Any? = null
        var cast: Any? = null
        var actors: Any? = null
        // Each field read clears its bit; set bits tell the synthetic constructor to use the default
        var mask0 = -1
        
        // Parsing of the object stops when hasNext returns false. If a key appears twice, the
        // later value overwrites the earlier one.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key that is not in options, and that key's name and
            // value are skipped.
            when (reader.selectName(options)) {
                // An explicit JSON null still clears the bit, so the field is treated as present,
                // with the value null.
                0 -> { name = nullableAnyAdapter.fromJson(reader); mask0 = mask0 and 1.inv() }
                1 -> { cover = nullableAnyAdapter.fromJson(reader); mask0 = mask0 and 2.inv() }
                2 -> { plot = nullableAnyAdapter.fromJson(reader); mask0 = mask0 and 4.inv() }
                3 -> { description = nullableAnyAdapter.fromJson(reader); mask0 = mask0 and 8.inv() }
                4 -> { genre = nullableAnyAdapter.fromJson(reader); mask0 = mask0 and 16.inv() }
                5 -> { director = nullableAnyAdapter.fromJson(reader); mask0 = mask0 and 32.inv() }
                6 -> { releaseDate = nullableAnyAdapter.fromJson(reader); mask0 = mask0 and 64.inv() }
                7 -> { releasedate = nullableAnyAdapter.fromJson(reader); mask0 = mask0 and 128.inv() }
                8 -> { year = nullableAnyAdapter.fromJson(reader); mask0 = mask0 and 256.inv() }
                9 -> { rating = nullableAnyAdapter.fromJson(reader); mask0 = mask0 and 512.inv() }
                10 -> { backdropPath = nullableAnyAdapter.fromJson(reader); mask0 = mask0 and 1024.inv() }
                11 -> { cast = nullableAnyAdapter.fromJson(reader); mask0 = mask0 and 2048.inv() }
                12 -> { actors = nullableAnyAdapter.fromJson(reader); mask0 = mask0 and 4096.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // -8192 is -1 with bits 0 through 12 cleared, which means all thirteen keys were seen. If
        // only "name" is absent, bit 0 stays set and the mask is -8191, so this branch is skipped.
        if (mask0 == -8192) {
            return XtreamSeriesInfo(
                name = name,
                cover = cover,
                plot = plot,
                description = description,
                genre = genre,
                director = director,
                releaseDate = releaseDate,
                releasedate = releasedate,
                year = year,
                rating = rating,
                backdropPath = backdropPath,
                cast = cast,
                actors = actors
            )
        }

        // The parameter list is the thirteen fields, then the int mask, then the marker type.
        // Kotlin's default-argument constructor has this shape, and the lookup fails if the class
        // gains or loses a property.
        val localConstructor = constructorRef ?: XtreamSeriesInfo::class.java.getDeclaredConstructor(
            Any::class.java,
            Any::class.java,
            Any::class.java,
            Any::class.java,
            Any::class.java,
            Any::class.java,
            Any::class.java,
            Any::class.java,
            Any::class.java,
            Any::class.java,
            Any::class.java,
            Any::class.java,
            Any::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // The trailing null fills the marker parameter. Each bit still set in mask0 makes the
        // constructor use that property's default instead of the passed value.
        return localConstructor.newInstance(
            name,
            cover,
            plot,
            description,
            genre,
            director,
            releaseDate,
            releasedate,
            year,
            rating,
            backdropPath,
            cast,
            actors,
            mask0,
            null
        )
    }

    /**
     * A null value throws instead of writing JSON null. Callers needing null support must wrap the
     * adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: XtreamSeriesInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableAnyAdapter.toJson(writer, value_.name)
        writer.name("cover")
        nullableAnyAdapter.toJson(writer, value_.cover)
        writer.name("plot")
        nullableAnyAdapter.toJson(writer, value_.plot)
        writer.name("description")
        nullableAnyAdapter.toJson(writer, value_.description)
        writer.name("genre")
        nullableAnyAdapter.toJson(writer, value_.genre)
        writer.name("director")
        nullableAnyAdapter.toJson(writer, value_.director)
        // releaseDate and releasedate are written as separate keys, so both spellings survive a
        // round trip.
        writer.name("releaseDate")
        nullableAnyAdapter.toJson(writer, value_.releaseDate)
        writer.name("releasedate")
        nullableAnyAdapter.toJson(writer, value_.releasedate)
        writer.name("year")
        nullableAnyAdapter.toJson(writer, value_.year)
        writer.name("rating")
        nullableAnyAdapter.toJson(writer, value_.rating)
        writer.name("backdrop_path")
        nullableAnyAdapter.toJson(writer, value_.backdropPath)
        writer.name("cast")
        nullableAnyAdapter.toJson(writer, value_.cast)
        writer.name("actors")
        nullableAnyAdapter.toJson(writer, value_.actors)
        writer.endObject()
    }
}
