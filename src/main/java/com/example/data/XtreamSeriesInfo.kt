/*
 * Holds one series' metadata as parsed from JSON, with every field typed Any? so that a string, a
 * number or any other JSON value parses without error. The string getters then turn those raw
 * values into text, choosing among alternate keys where the feed may use more than one.
 */
package com.example.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XtreamSeriesInfo(
    @Json(name = "name") val name: Any? = null,
    @Json(name = "cover") val cover: Any? = null,
    @Json(name = "plot") val plot: Any? = null,
    @Json(name = "description") val description: Any? = null,
    @Json(name = "genre") val genre: Any? = null,
    @Json(name = "director") val director: Any? = null,
    @Json(name = "releaseDate") val releaseDate: Any? = null,
    @Json(name = "releasedate") val releasedate: Any? = null,
    @Json(name = "year") val year: Any? = null,
    @Json(name = "rating") val rating: Any? = null,
    @Json(name = "backdrop_path") val backdropPath: Any? = null,
    @Json(name = "cast") val cast: Any? = null,
    @Json(name = "actors") val actors: Any? = null
) {
    val safeName: String? get() = name?.toString()
    val safeCover: String? get() = cover?.toString()
    /**
     * The getter falls back to description only when plot is null. An empty plot string is still
     * returned as it is.
     */
    val safePlot: String? get() = (plot ?: description)?.toString()
    val safeGenre: String? get() = genre?.toString()
    val safeDirector: String? get() = director?.toString()
    val safeReleaseDate: String? get() {
        // The first non-null of the three keys wins. When it holds a number, toInt drops the
        // fraction, so 2019.0 becomes "2019" and 2019.7 also becomes "2019".
        val rd = releaseDate ?: releasedate ?: year
        return when (rd) {
            is String -> rd
            is Number -> rd.toInt().toString()
            else -> rd?.toString()
        }
    }
    val safeRating: String? get() {
        val r = rating ?: return null
        // Both number and string values come out through toString, so a rating parsed as 7.0 shows
        // as "7.0".
        return when (r) {
            is String -> r
            is Number -> r.toString()
            else -> r.toString()
        }
    }
    val safeCast: String? get() = (cast ?: actors)?.toString()
}
