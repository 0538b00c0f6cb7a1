/*
 * Holds one VOD details object whose fields are all typed Any?, so a value sent as a string, a
 * number or another JSON shape decodes without a type error. The safe getters turn those raw
 * values into a String or an Int, falling back between alternate keys where two or three keys
 * carry the same data.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamVodInfo(
    @Json(name = "name") val name: Any? = null,
    @Json(name = "plot") val plot: Any? = null,
    @Json(name = "description") val description: Any? = null,
    @Json(name = "genre") val genre: Any? = null,
    @Json(name = "director") val director: Any? = null,
    @Json(name = "releaseDate") val releaseDate: Any? = null,
    @Json(name = "releasedate") val releasedate: Any? = null,
    @Json(name = "year") val year: Any? = null,
    @Json(name = "duration_secs") val durationSecs: Any? = null,
    @Json(name = "duration") val duration: Any? = null,
    @Json(name = "rating") val rating: Any? = null,
    @Json(name = "backdrop_path") val backdropPath: Any? = null,
    @Json(name = "cast") val cast: Any? = null,
    @Json(name = "actors") val actors: Any? = null
) {
    val safeName: String? get() = name?.toString()
    val safePlot: String? get() = (plot ?: description)?.toString()
    val safeGenre: String? get() = genre?.toString()
    val safeDirector: String? get() = director?.toString()
    val safeReleaseDate: String? get() {
        // The first non-null of the three keys wins, and a Number keeps only its integer part, so
        // a year decoded as 2010.0 gives "2010".
        val date = releaseDate ?: releasedate ?: year
        return when (date) {
            is String -> date
            is Number -> date.toInt().toString()
            else -> date?.toString()
        }
    }
    val safeDurationSecs: Int? get() {
        // A numeric 5400.0 gives 5400 and a string "5400" parses to 5400, but a string such as "90
        // min" yields null.
        return when (val d = durationSecs) {
            is Number -> d.toInt()
            is String -> d.toIntOrNull()
            else -> null
        }
    }
    val safeDuration: String? get() = duration?.toString()
    val safeRating: String? get() {
        return when (val r = rating) {
            is String -> r
            null -> null
            else -> r.toString()
        }
    }
    val safeCast: String? get() = (cast ?: actors)?.toString()
}
