/*
 * Reads and writes XtreamVodInfo by hand with Moshi's streaming API, keeping every field as an
 * untyped value. fromJson walks one JSON object, matches each name against a fixed option table
 * and hands the value to one shared Any adapter. toJson writes the same fourteen keys back, and
 * the table's positions must stay in step with the when branches.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class XtreamVodInfoJsonAdapter(moshi: Moshi) : JsonAdapter<XtreamVodInfo>() {
    /**
     * Indices follow this order, with "name" at 0 and "actors" at 13; matching is exact, so
     * "releaseDate" (5) and "releasedate" (6) fill different fields.
     */
    private val options = JsonReader.Options.of(
        "name", "plot", "description", "genre", "director",
        "releaseDate", "releasedate", "year", "duration_secs", "duration",
        "rating", "backdrop_path", "cast", "actors"
    )

    /**
     * One Object adapter serves all fourteen fields, so each value comes back in whatever shape
     * the JSON had, for example a number as a Double.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "name")

    override fun fromJson(reader: JsonReader): XtreamVodInfo {
        // Keys absent from the input leave their local at null, and none is required, so an empty
        // object {} yields an XtreamVodInfo with every field null.
        var name: Any? = null
        var plot: Any? = null
        var description: Any? = null
        var genre: Any? = null
        var director: Any? = null
        var releaseDate: Any? = null
        var releasedate: Any? = null
        var year: Any? = null
        var durationSecs: Any? = null
        var duration: Any? = null
        var rating: Any? = null
        var backdropPath: Any? = null
        var cast: Any? = null
        var actors: Any? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so its last occurrence wins.
            when (reader.selectName(options)) {
                0 -> name = nullableAnyAdapter.fromJson(reader)
                1 -> plot = nullableAnyAdapter.fromJson(reader)
                2 -> description = nullableAnyAdapter.fromJson(reader)
                3 -> genre = nullableAnyAdapter.fromJson(reader)
                4 -> director = nullableAnyAdapter.fromJson(reader)
                5 -> releaseDate = nullableAnyAdapter.fromJson(reader)
                6 -> releasedate = nullableAnyAdapter.fromJson(reader)
                7 -> year = nullableAnyAdapter.fromJson(reader)
                8 -> durationSecs = nullableAnyAdapter.fromJson(reader)
                9 -> duration = nullableAnyAdapter.fromJson(reader)
                10 -> rating = nullableAnyAdapter.fromJson(reader)
                11 -> backdropPath = nullableAnyAdapter.fromJson(reader)
                12 -> cast = nullableAnyAdapter.fromJson(reader)
                13 -> actors = nullableAnyAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return XtreamVodInfo(
            name = name,
            plot = plot,
            description = description,
            genre = genre,
            director = director,
            releaseDate = releaseDate,
            releasedate = releasedate,
            year = year,
            durationSecs = durationSecs,
            duration = duration,
            rating = rating,
            backdropPath = backdropPath,
            cast = cast,
            actors = actors
        )
    }

    /**
     * A null value throws rather than writing JSON null; callers that need null support wrap this
     * adapter with nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: XtreamVodInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written with the same spelling and in the same order as the read table, so
        // fromJson can read this output back into the same fields.
        writer.beginObject()
        writer.name("name")
        nullableAnyAdapter.toJson(writer, value_.name)
        writer.name("plot")
        nullableAnyAdapter.toJson(writer, value_.plot)
        writer.name("description")
        nullableAnyAdapter.toJson(writer, value_.description)
        writer.name("genre")
        nullableAnyAdapter.toJson(writer, value_.genre)
        writer.name("director")
        nullableAnyAdapter.toJson(writer, value_.director)
        writer.name("releaseDate")
        nullableAnyAdapter.toJson(writer, value_.releaseDate)
        writer.name("releasedate")
        nullableAnyAdapter.toJson(writer, value_.releasedate)
        writer.name("year")
        nullableAnyAdapter.toJson(writer, value_.year)
        writer.name("duration_secs")
        nullableAnyAdapter.toJson(writer, value_.durationSecs)
        writer.name("duration")
        nullableAnyAdapter.toJson(writer, value_.duration)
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

    override fun toString(): String = "GeneratedJsonAdapter(XtreamVodInfo)"
}
